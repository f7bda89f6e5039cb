/*
 * Base class for the menu screens. Each one calls the two-argument setContentView from onCreate,
 * after super.onCreate, and the toolbar's back arrow then finishes the screen.
 */
package uk.co.norsanor.masjideghosia;

import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * A menu screen with the app's toolbar: custom_title shows its title and the back arrow closes it.
 */
public class TitledActivity extends AppCompatActivity {

    protected void setContentView(int layoutResID, String title) {
        // The layout must contain views with the ids toolbar and custom_title. Otherwise
        // findViewById returns null and the calls that follow throw.
        setContentView(layoutResID);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_white_24);
        setSupportActionBar(toolbar);
        // Hides the action bar's own title, so the text appears only in custom_title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView custom_title = (TextView) findViewById(R.id.custom_title);
        custom_title.setText(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The navigation arrow arrives here as android.R.id.home because the toolbar is the
        // support action bar.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
