/*
 * Acts as the app's main menu: a grid of image buttons, each given this activity as its click
 * listener in onCreate, with one onClick that branches on the clicked view's id. Most buttons
 * start another screen of the app. The website and social buttons hand an https address to
 * whatever app handles ACTION_VIEW. One button returns to the screen underneath, and one goes back
 * to MainActivity with an EXIT extra. Every click, and the toolbar back arrow, ends with the same
 * fade transition.
 */
package uk.co.norsanor.masjideghosia;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class GridMenuActivity extends AppCompatActivity implements View.OnClickListener {

    TextView custom_title;

    ImageButton timeBtn;
    ImageButton newsBtn;
    ImageButton radioBtn;
    ImageButton donateBtn;
    ImageButton webBtn;
    ImageButton instagramBtn;
    ImageButton youtubeBtn;
    ImageButton facebookBtn;
    ImageButton twitterBtn;
    ImageButton namesBtn;
    ImageButton duasBtn;
    ImageButton khairatBtn;
    ImageButton kbBtn;
    ImageButton zakatBtn;
    ImageButton servicesBtn;
    ImageButton aboutBtn;
    ImageButton contactBtn;
    ImageButton qiblaBtn;
    ImageButton liveBtn;
    ImageButton settingsBtn;
    ImageButton exitBtn;


    private String TAG = "GridMenuActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_menu);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_white_24);

        setSupportActionBar(toolbar);

        // The built-in title is hidden because the layout's own custom_title TextView shows the
        // heading instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        custom_title = (TextView) findViewById(R.id.custom_title);
        custom_title.setText("Example Mosque");

        // Each button is looked up and given this activity as its listener. A button missing from
        // the layout would make findViewById return null, and the setOnClickListener call after it
        // would then throw.
        timeBtn = (ImageButton) findViewById(R.id.timeBtn);
        timeBtn.setOnClickListener(this);

        newsBtn = (ImageButton) findViewById(R.id.newsBtn);
        newsBtn.setOnClickListener(this);

        radioBtn = (ImageButton) findViewById(R.id.radioBtn);
        radioBtn.setOnClickListener(this);

        donateBtn = (ImageButton) findViewById(R.id.donateBtn);
        donateBtn.setOnClickListener(this);

        webBtn = (ImageButton) findViewById(R.id.webBtn);
        webBtn.setOnClickListener(this);

        instagramBtn = (ImageButton) findViewById(R.id.instagramBtn);
        instagramBtn.setOnClickListener(this);

        youtubeBtn = (ImageButton) findViewById(R.id.youtubeBtn);
        youtubeBtn.setOnClickListener(this);

        facebookBtn = (ImageButton) findViewById(R.id.facebookBtn);
        facebookBtn.setOnClickListener(this);

        twitterBtn = (ImageButton) findViewById(R.id.twitterBtn);
        twitterBtn.setOnClickListener(this);

        namesBtn = (ImageButton) findViewById(R.id.namesBtn);
        namesBtn.setOnClickListener(this);

        duasBtn = (ImageButton) findViewById(R.id.duasBtn);
        duasBtn.setOnClickListener(this);

        khairatBtn = (ImageButton) findViewById(R.id.khairatBtn);
        khairatBtn.setOnClickListener(this);

        kbBtn = (ImageButton) findViewById(R.id.kbBtn);
        kbBtn.setOnClickListener(this);

        zakatBtn = (ImageButton) findViewById(R.id.zakatBtn);
        zakatBtn.setOnClickListener(this);

        servicesBtn = (ImageButton) findViewById(R.id.servicesBtn);
        servicesBtn.setOnClickListener(this);

        aboutBtn = (ImageButton) findViewById(R.id.aboutBtn);
        aboutBtn.setOnClickListener(this);

        contactBtn = (ImageButton) findViewById(R.id.contactBtn);
        contactBtn.setOnClickListener(this);

        qiblaBtn = (ImageButton) findViewById(R.id.qiblaBtn);
        qiblaBtn.setOnClickListener(this);

        liveBtn = (ImageButton) findViewById(R.id.liveBtn);
        liveBtn.setOnClickListener(this);

        settingsBtn = (ImageButton) findViewById(R.id.settingsBtn);
        settingsBtn.setOnClickListener(this);

        exitBtn = (ImageButton) findViewById(R.id.exitBtn);
        exitBtn.setOnClickListener(this);
    }

    /**
     * Compares the view id with each button id in turn, so only the first match runs. An id that
     * matches none of them starts nothing but still reaches the fade transition at the end.
     */
    public void onClick(View v) {

        Intent I;
        int id = v.getId();
        if (id == R.id.timeBtn) {
            // The time button starts nothing: finishing this menu reveals whatever screen lies
            // beneath it in the back stack.
            this.finish();
        } else if (id == R.id.newsBtn) {
            I = new Intent(this, NewsActivity.class);
            startActivity(I);
        } else if (id == R.id.radioBtn) {
            I = new Intent(this, RadioActivity.class);
            startActivity(I);
        } else if (id == R.id.donateBtn) {
            I = new Intent(this, DonateActivity.class);
            startActivity(I);
        } else if (id == R.id.webBtn) {
            // External links use an implicit ACTION_VIEW intent, so the system picks a browser or
            // a matching app. If nothing can handle the address, startActivity throws
            // ActivityNotFoundException.
            I = new Intent(Intent.ACTION_VIEW, Uri.parse("https://mosque.example/"));
            startActivity(I);
        } else if (id == R.id.instagramBtn) {
            I = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/examplemosque/"));
            startActivity(I);
        } else if (id == R.id.youtubeBtn) {
            I = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtube.com/channel/EXAMPLE_CHANNEL_ID"));
            startActivity(I);
        } else if (id == R.id.facebookBtn) {
            I = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/ExampleMosque/"));
            startActivity(I);
        } else if (id == R.id.twitterBtn) {
            I = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/examplemosque?lang=en"));
            startActivity(I);
        } else if (id == R.id.namesBtn) {
            I = new Intent(this, NamesActivity.class);
            startActivity(I);
        } else if (id == R.id.duasBtn) {
            I = new Intent(this, DuasActivity.class);
            startActivity(I);
        } else if (id == R.id.khairatBtn) {
            I = new Intent(this, KhairatActivity.class);
            startActivity(I);
        } else if (id == R.id.kbBtn) {
            I = new Intent(this, QaseedahActivity.class);
            startActivity(I);
        } else if (id == R.id.zakatBtn) {
            I = new Intent(this, ZakatActivity.class);
            startActivity(I);
        } else if (id == R.id.servicesBtn) {
            I = new Intent(this, ServicesActivity.class);
            startActivity(I);
        } else if (id == R.id.aboutBtn) {
            I = new Intent(this, AboutActivity.class);
            startActivity(I);
        } else if (id == R.id.contactBtn) {
            I = new Intent(this, ContactActivity.class);
            startActivity(I);
        } else if (id == R.id.qiblaBtn) {
            I = new Intent(this, QiblaActivity.class);
            startActivity(I);
        } else if (id == R.id.liveBtn) {
            I = new Intent(this, LiveActivity.class);
            startActivity(I);
        } else if (id == R.id.settingsBtn) {
            I = new Intent(this, SettingsActivity.class);
            startActivity(I);
        } else if (id == R.id.exitBtn) {

            // Built from the application context. FLAG_ACTIVITY_CLEAR_TOP means that if
            // MainActivity already sits in this task, the activities above it, this menu included,
            // are cleared before it is shown with this intent. The EXIT extra, set to true,
            // travels with the intent.
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", true);
            startActivity(intent);

        }
        // Runs after every branch, once the new activity has started or this one is finishing, so
        // each menu action uses a fade in and fade out instead of the default animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar arrow, android.R.id.home, closes the menu with the same fade that onClick
        // uses. The break ends the case, and the item is still passed to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens any given address through an implicit ACTION_VIEW intent with the menu's fade
     * transition; these are the same steps the link branches in onClick write out one by one.
     */
    public void openBrowser(String URL) {

        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URL));
        startActivity(webIntent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


}
