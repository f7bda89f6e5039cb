/*
 * Drives the live-stream and radio WebView screens by calling their WebViewClient and
 * WebChromeClient callbacks directly, then reads the results back from the WebView shadow. The
 * live tests check which page is loaded for each load error or network state. They also check how
 * full-screen video swaps layouts, orientation and window flags, and then restores them. The radio
 * tests check that links stay inside the WebView, which errors show the offline page or go back,
 * and that resume and close reach the WebView and its loading dialog. The request and error
 * helpers build bare callback arguments and are shared with MenuScreensTest.
 */
package uk.co.norsanor.masjideghosia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LiveRadioTest {
    private static final String LIVE = "http://app.example/client/demo/live.php";
    private static final String OFFLINE = "file:///android_asset/no_network.html";
    /**
     * Mask for checking both window flags together: ANDed with the window's flags, it equals FLAGS
     * only when both flags are set and equals 0 only when both are cleared.
     */
    private static final int FLAGS = LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_KEEP_SCREEN_ON;

    @Test
    public void liveOpensItsPageOrTheOfflinePage() {
        WebView webView = webView(LiveActivity.class);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(LIVE, shadow.getLastLoadedUrl());

        // Only the page's own failed host lookup swaps in the offline page
        WebViewClient client = shadow.getWebViewClient();
        // A main-frame timeout and a sub-resource host lookup both leave the live URL as the last
        // load, so neither of these errors alone triggers the swap.
        client.onReceivedError(webView, request(true), error(WebViewClient.ERROR_TIMEOUT));
        assertEquals(LIVE, shadow.getLastLoadedUrl());
        client.onReceivedError(webView, request(false), error(WebViewClient.ERROR_HOST_LOOKUP));
        assertEquals(LIVE, shadow.getLastLoadedUrl());
        client.onReceivedError(webView, request(true), error(WebViewClient.ERROR_HOST_LOOKUP));
        assertEquals(OFFLINE, shadow.getLastLoadedUrl());

        // With no active network, the next launch never tries the live page: it shows a toast and
        // loads the offline page at once.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(null);
        webView = webView(LiveActivity.class);
        assertEquals("Internet connection is required to use this application.",
                ShadowToast.getTextOfLatestToast());
        assertEquals(OFFLINE, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void liveShowsFullScreenVideoAndLeavesIt() {
        LiveActivity activity = Robolectric.buildActivity(LiveActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        View nonVideo = activity.findViewById(R.id.nonVideoLayout);
        View video = new View(activity);
        // A one-element array so the callback lambda can record that it ran, since a lambda cannot
        // assign to a local variable.
        boolean[] hidden = {false};

        chrome.onShowCustomView(video, () -> hidden[0] = true);
        assertSame(activity.findViewById(R.id.videoLayout), video.getParent());
        assertEquals(View.INVISIBLE, nonVideo.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(FLAGS, activity.getWindow().getAttributes().flags & FLAGS);

        // Hiding must undo every step of the show and must also call the callback given to
        // onShowCustomView, which flips hidden[0].
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertEquals(View.VISIBLE, nonVideo.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(0, activity.getWindow().getAttributes().flags & FLAGS);
        assertTrue(hidden[0]);

        // view_loading_video
        assertTrue(((ViewGroup) chrome.getVideoLoadingProgressView()).getChildAt(0)
                instanceof ProgressBar);
    }

    @Test
    public void radioKeepsLinksInsideAndHandlesErrors() {
        WebView webView = webView(RadioActivity.class);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("https://radio.example/", shadow.getLastLoadedUrl());

        WebViewClient client = shadow.getWebViewClient();
        // Returning true tells the WebView that the app handled the URL; the app then loads the
        // URL into the same WebView itself.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://radio.example/a"));
        assertEquals("https://radio.example/a", shadow.getLastLoadedUrl());

        // Back history is made available so the test can tell loading the offline page apart from
        // going back.
        shadow.setCanGoBack(true);
        client.onReceivedError(webView, request(false), error(WebViewClient.ERROR_HOST_LOOKUP));
        assertEquals("https://radio.example/a", shadow.getLastLoadedUrl());
        client.onReceivedError(webView, request(true), error(WebViewClient.ERROR_HOST_LOOKUP));
        assertEquals(OFFLINE, shadow.getLastLoadedUrl());
        assertEquals(0, shadow.getGoBackInvocations());
        // A main-frame error other than host lookup goes back one page instead of loading the
        // offline page.
        client.onReceivedError(webView, request(true), error(WebViewClient.ERROR_UNSUPPORTED_SCHEME));
        assertEquals(1, shadow.getGoBackInvocations());
    }

    @Test
    public void radioResumesItsPageAndClosesItsDialogWhenClosed() {
        ActivityController<RadioActivity> radio = Robolectric.buildActivity(RadioActivity.class).setup();
        WebView webView = radio.get().findViewById(R.id.webView);
        // Pausing and then resuming the activity must reach the WebView's own onResume.
        radio.pause().resume();
        assertTrue(shadowOf(webView).wasOnResumeCalled());

        // Starting a page load is what shows the loading dialog, so the test fires that callback
        // by hand.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "https://radio.example/", null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        radio.pause().stop().destroy();
        assertFalse(loading.isShowing());
        // Its 4-second cancel still comes, and finds it closed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }

    /**
     * Builds the activity through create, start and resume, and returns its WebView with id
     * webView.
     */
    private static WebView webView(Class<? extends Activity> type) {
        return Robolectric.buildActivity(type).setup().get().findViewById(R.id.webView);
    }

    /** A WebView request, for the page itself or one of its parts (also MenuScreensTest's). */
    static WebResourceRequest request(boolean mainFrame) {
        // Only isForMainFrame varies; the URL, GET method and empty headers are fixed, so error
        // cases built from this differ only in the frame.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse("https://radio.example/");
            }

            public boolean isForMainFrame() {
                return mainFrame;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }

    /** A WebView load error with this code (also MenuScreensTest's). */
    static WebResourceError error(int code) {
        // Only the error code comes from the argument; the description is a fixed string.
        return new WebResourceError() {
            public int getErrorCode() {
                return code;
            }

            public CharSequence getDescription() {
                return "";
            }
        };
    }
}
