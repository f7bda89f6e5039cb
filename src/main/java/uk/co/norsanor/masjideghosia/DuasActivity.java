/*
 * Shows a bundled HTML page of duas in a WebView under a back-arrow toolbar, with a
 * non-cancellable wait dialog. The WebView client opens the dialog when a page starts loading and
 * closes it when the page finishes. Links clicked inside the page load in the same WebView.
 */
package uk.co.norsanor.masjideghosia;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class DuasActivity extends AppCompatActivity {
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duas);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_white_24);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView custom_title = (TextView) findViewById(R.id.custom_title);
        custom_title.setText("Daily Duas");


        final WebView webView = (WebView) findViewById(R.id.webView);
        // JavaScript is switched on so that scripts in the bundled page can run.
        webView.getSettings().setJavaScriptEnabled(true);


        pd = new ProgressDialog(DuasActivity.this,
                R.style.DialogTheme);



        pd.setMessage("Please wait...");

        // Not cancellable, so a back press cannot dismiss it; in this code only onPageFinished or
        // onDestroy closes it.
        pd.setCancelable(false);

        //Set WebViewClient
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                pd.show();

            }
            public void onPageFinished(WebView view, String url) {

                pd.dismiss();

            }
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

            }

        });
        webView.loadUrl("file:///android_asset/duas.html");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog is not left attached to a window that is going away.
        pd.dismiss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back arrow arrives as android.R.id.home and finishes this screen; with no
        // break, the item still goes on to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
