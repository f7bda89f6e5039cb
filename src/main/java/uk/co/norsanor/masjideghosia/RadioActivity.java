/*
 * Shows an online radio web page in a WebView under a toolbar with a back arrow and a custom
 * title. onCreate sets up the toolbar and a WebViewClient that loads clicked links in the same
 * view, opens a progress dialog at each page start and swaps in a bundled offline page when the
 * host cannot be found. The dialogs list is shared by that client and onDestroy, which dismisses
 * each recorded dialog before destroying the WebView. onPause and onResume pass the screen's
 * lifecycle on to the WebView.
 */
package uk.co.norsanor.masjideghosia;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

public class RadioActivity extends AppCompatActivity {
    WebView mywebview;
    /**
     * Gains one entry per page start and is never emptied, so onDestroy can reach any dialog still
     * open.
     */
    final List<ProgressDialog> dialogs = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_white_24);
        setSupportActionBar(toolbar);
        // With the action-bar title hidden, the custom_title TextView serves as the visible
        // heading.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView textView = (TextView) findViewById(R.id.custom_title);
        textView.setText("Online Radio");
        mywebview = (WebView) findViewById(R.id.webView);
        mywebview.getSettings().setJavaScriptEnabled(true);
        mywebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                // A failed host lookup of the page itself shows the bundled offline page; the return
                // skips the scheme check below.
                if (error.getErrorCode() == ERROR_HOST_LOOKUP && request.isForMainFrame()) {
                    mywebview.loadUrl("file:///android_asset/no_network.html");
                    return;
                }
                if (error.getErrorCode() == ERROR_UNSUPPORTED_SCHEME){
                    // Returns to the previous page when a link used a scheme the WebView cannot
                    // load.
                    mywebview.goBack();
                }
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String
                    url) {
                // Loading here and returning true keeps the navigation in this WebView instead of
                // handing the URL elsewhere.
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                final ProgressDialog dialog = new ProgressDialog(RadioActivity.this, R.style.DialogTheme);
                dialog.setMessage("Loading, Please wait...");
                dialog.show();
                dialogs.add(dialog);
                Runnable progressRunnable = new Runnable() {
                    @Override
                    public void run() {
                        dialog.cancel();
                    }
                };
                // Built on the UI thread, where WebViewClient callbacks run, so the delayed cancel
                // also runs there.
                Handler pdCanceller = new Handler();
                // Each page start opens its own dialog, and this 4000 ms timer closes it (onDestroy
                // does, if the screen goes first); onPageFinished leaves it open, so a fast load
                // still shows it for 4 seconds.
                pdCanceller.postDelayed(progressRunnable, 4000);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        }
        );
        mywebview.loadUrl("https://radio.example/");
    }
    @Override
    protected void onPause() {
        super.onPause();
        mywebview.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        mywebview.onResume();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also reaches dialogs the timer already cancelled, since none are removed from the list.
        for (ProgressDialog dialog : dialogs) {
            dialog.dismiss();
        }
        // Done after the dialog loop, as the last step of teardown.
        mywebview.destroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's navigation arrow arrives as android.R.id.home and closes this screen.
        if(item.getItemId() == android.R.id.home)
            finish();

        return super.onOptionsItemSelected(item);
    }
}
