/*
 * Loads the news page into a JavaScript-enabled WebView and keeps every followed link inside it.
 * When the host name cannot be looked up, the bundled no_network page is shown instead.
 */
package uk.co.norsanor.masjideghosia;

import android.os.Bundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The mosque's news page from the app's server.
 */
public class NewsActivity extends TitledActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview, "News");

        final WebView webView = (WebView) findViewById(R.id.news_body);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a failed host lookup for the page itself swaps in the offline page.
                // Failures of a page's images or scripts, and other error kinds, leave the view as
                // WebView shows it.
                if (error.getErrorCode() == ERROR_HOST_LOOKUP && request.isForMainFrame()) {
                    view.loadUrl("file:///android_asset/no_network.html");
                }
            }
        });
        webView.loadUrl("http://app.timetable.example/client/mosque/news.php");
    }
}
