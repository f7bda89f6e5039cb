/*
 * A full-screen popup that loads a page from the server into a WebView. It extends
 * AppCompatActivity directly, so it has none of the shared toolbar. The cross button finishes it,
 * returning to the screen below.
 */
package uk.co.norsanor.masjideghosia;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the mosque's popup message, when the timetable asks for it, until the close button is
 * pressed.
 */
public class PopupActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_window);

        WebView popupBody = (WebView) findViewById(R.id.popup_body);
        // No WebViewClient or JavaScript setting is made here, so the page loads with the
        // WebView's default settings.
        popupBody.loadUrl("http://app.timetable.example/client/mosque/popup.php");

        findViewById(R.id.cross).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
