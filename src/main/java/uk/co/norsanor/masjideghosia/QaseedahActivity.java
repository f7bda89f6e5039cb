/*
 * Shows the bundled qaseedah.html asset in a WebView under the toolbar titled Qaseedah.
 */
package uk.co.norsanor.masjideghosia;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The bundled Qaseedah page, shown as DuasActivity shows its page.
 */
public class QaseedahActivity extends TitledActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qaseedah, "Qaseedah");

        WebView webView = (WebView) findViewById(R.id.webView);
        // A plain WebViewClient makes links followed in the page load in this view instead of
        // starting another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("file:///android_asset/qaseedah.html");
    }
}
