/*
 * Plays a live video web page in a video-capable WebView, checking for a network first and falling
 * back to a bundled offline page. A chrome client switches the window into and out of full screen
 * as video enters or leaves it. An inner WebViewClient shows a loading dialog for each page and
 * sends DNS failures of the page to the offline page. The lifecycle methods pause, resume and
 * finally destroy the WebView, and onDestroy also closes the inner client's dialog.
 */
package uk.co.norsanor.masjideghosia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class LiveActivity extends AppCompatActivity {

    private VideoEnabledWebView webView;
    private VideoEnabledWebChromeClient webChromeClient;
    private InsideWebViewClient insideWebViewClient;

    /**
     * Returns true only when an active network exists and reports itself connected; no active
     * network counts as unavailable.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivity.getActiveNetworkInfo() != null
                && connectivity.getActiveNetworkInfo().isConnected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_white_24);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView custom_title = (TextView) findViewById(R.id.custom_title);
        custom_title.setText("Live Video");

        // Save the web view
        webView = (VideoEnabledWebView) findViewById(R.id.webView);

        // Initialize the VideoEnabledWebChromeClient and set event handlers
        View nonVideoLayout = findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
        //noinspection all
        View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);
        // The client receives the normal layout, the container for full-screen video, a loading
        // view and the WebView itself. The empty onProgressChanged override does nothing with
        // progress updates.
        webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, webView)
        {
            @Override
            public void onProgressChanged(WebView view, int progress)
            {
            }
        };
        webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback()
        {
            @Override
            public void toggledFullscreen(boolean fullscreen)
            {
                // Full-screen video runs in landscape with the screen kept on
                if (fullscreen)
                {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    // Low profile dims the system bars. The else branch undoes each change by
                    // clearing the same flags and setting the bars visible again.
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

                }
                else
                {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                }
            }
        });
        webView.setWebChromeClient(webChromeClient);
        // Call private class InsideWebViewClient
        insideWebViewClient = new InsideWebViewClient();
        webView.setWebViewClient(insideWebViewClient);

        // Without a connection, a toast is shown and the offline page loads; returning here stops
        // the remote page from loading.
        if (!isNetworkAvailable(LiveActivity.this)) {

            Toast.makeText(LiveActivity.this, "Internet connection is required to use this application.", Toast.LENGTH_LONG).show();
            webView.loadUrl("file:///android_asset/no_network.html");
            return;
        }

        webView.loadUrl("http://app.example/client/demo/live.php");

    }

    @Override
    protected void onPause()
    {
        super.onPause();

        if (webView != null)
        {
            webView.onPause();
            // pauseTimers pauses layout, parsing and JavaScript timers for every WebView in the
            // process, not just this one, so onResume must resume them.
            webView.pauseTimers();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if (webView != null)
        {
            webView.onResume();
            webView.resumeTimers();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The dialog is dismissed before the WebView is destroyed, so it is not left showing over
        // a finished activity.
        insideWebViewClient.pd.dismiss();
        webView.destroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The back arrow finishes the screen, and the item is then passed on to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private class InsideWebViewClient extends WebViewClient {
        /**
         * Created together with the client, with this activity as its context, and shared by
         * onPageStarted, onPageFinished and the activity's onDestroy.
         */
        ProgressDialog pd = new ProgressDialog(LiveActivity.this,
                R.style.DialogTheme);

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

            int code = error.getErrorCode();
            // Only a DNS failure of the page itself switches to the offline page; other errors
            // leave the WebView as it is.
            if (ERROR_HOST_LOOKUP == code && request.isForMainFrame()) {
                view.loadUrl("file:///android_asset/no_network.html");
                return;
            }

        }

        /**
         * Shown on every page start, the offline page included, and dismissed only by
         * onPageFinished or onDestroy.
         */
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            pd.setMessage("Loading...");
            pd.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            pd.dismiss();

            webView.getUrl();

        }
    }
}
