/*
 * Runs MainActivity against the timetable server that AppServer starts. It checks day paging by
 * buttons and swipes, the popup and update dialogs, the failure toasts, the loading dialog on
 * close, the menu and share actions, and the exit question. The helpers start(), click() and
 * swipe() each end with AppServer.await() before the test asserts. setUp prepares the first-run
 * state before any activity is built, and tearDown stops the server. serve() takes over for a
 * single test by writing its own port into http.proxyPort.
 */
package uk.co.norsanor.masjideghosia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import timetable.TimetableServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The test application context; setUp and the failure test reach preferences and the
     * connectivity service through it.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private TimetableServer server;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
        // The first-run Adhan question is answered and notifications are allowed (AzanTest asks both).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // commit() writes synchronously, so the value is in place before start() builds the
        // activity.
        context.getSharedPreferences("options", Context.MODE_PRIVATE).edit().putString("azan_dialog", "1").commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void start() throws Exception {
        // Builds and resumes a fresh activity each call; a test may call start() twice, and each
        // call replaces the field.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppServer.await();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void assertShowsDayText(int offset) {
        // Formats the expected Gregorian date the way the screen does: English weekday, day
        // number, month name and four-digit year for today plus offset days.
        String date = DateTimeFormatter.ofPattern("EEEE d MMMM yyyy", Locale.ENGLISH).format(LocalDate.now().plusDays(offset));
        assertEquals(date, text(R.id.greg_date));
    }

    /**
     * Also checks the offset counter, which assertShowsDayText leaves out.
     */
    private void assertShowsDay(int offset) {
        assertShowsDayText(offset);
        assertEquals(String.valueOf(offset), text(R.id.offsetValue));
    }

    private void click(int id) throws Exception {
        activity.findViewById(id).performClick();
        AppServer.await();
    }

    private void swipe(float dx, float dy) throws Exception {
        View timeView = activity.findViewById(R.id.timeView);
        View.OnTouchListener listener = shadowOf(timeView).getOnTouchListener();
        // All three events share one down time. The move stops halfway and the up event ends dx,
        // dy away from (300, 300); for example, swipe(250, 0) ends at (550, 300).
        long t = SystemClock.uptimeMillis();
        listener.onTouch(timeView, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
        listener.onTouch(timeView, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300 + dx / 2, 300 + dy / 2, 0));
        listener.onTouch(timeView, MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300 + dx, 300 + dy, 0));
        AppServer.await();
    }

    /**
     * Starts a server with this handler and points the app's requests at it.
     */
    private static HttpServer serve(com.sun.net.httpserver.HttpHandler handler) throws IOException {
        // Port 0 lets the system choose a free port, which is then read back and written to
        // http.proxyPort.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", handler);
        server.start();
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    @Test
    public void buttonsAndSwipesPageTheDaysAndSwipeDownRefreshes() throws Exception {
        start();
        click(R.id.nextButton);
        assertShowsDay(1);
        click(R.id.prevButton);
        assertShowsDay(0);
        // A swipe to the right (positive dx) steps back one day; a swipe to the left steps forward
        // one day.
        swipe(250, 0);
        assertShowsDay(-1);
        swipe(-250, 0);
        assertShowsDay(0);
        // After moving to day 1, a downward swipe reloads and returns the screen to day 0.
        click(R.id.nextButton);
        swipe(0, 250);
        assertShowsDay(0);
    }

    @Test
    public void popupOpensOnlyOnTheFirstLoad() throws Exception {
        server.popup = "1";
        start();
        // With the server's popup flag set, the first load starts PopupActivity; a later load by
        // the next button starts nothing.
        Intent popup = shadowOf(activity).getNextStartedActivity();
        assertEquals(PopupActivity.class.getName(), popup.getComponent().getClassName());
        click(R.id.nextButton);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The popup is launched with the captured intent, loads the server's popup page into its
        // WebView, and finishes when the cross is clicked.
        PopupActivity popupActivity = Robolectric.buildActivity(PopupActivity.class, popup).setup().get();
        assertEquals("http://app.timetable.example/client/mosque/popup.php",
                shadowOf((WebView) popupActivity.findViewById(R.id.popup_body)).getLastLoadedUrl());
        popupActivity.findViewById(R.id.cross).performClick();
        assertTrue(popupActivity.isFinishing());
    }

    @Test
    public void updateDialogOnlyForAnotherVersion() throws Exception {
        start();
        // With the server's default version no update alert appears. After latestVersion is set, a
        // second activity shows an alert naming that version.
        assertNull(AppServer.shownAlert());

        server.latestVersion = "2.0";
        start();
        AlertDialog update = AppServer.shownAlert();
        assertEquals("A new version (2.0) of this app is available on Play Store.", shadowOf(update).getMessage());
    }

    @Test
    public void failedLoadsToastAndLeaveTheDayShown() throws Exception {
        start();
        // Stopping the server makes the next load fail to connect; each failure below must show a
        // toast and keep today's date on screen.
        server.stop();
        click(R.id.nextButton);
        assertEquals("Something went wrong. Couldn't get data from server.", ShadowToast.getTextOfLatestToast());
        assertShowsDayText(0);

        // The replacement server answers 200 with the four-byte body "oops", so the request
        // succeeds but the reply cannot be parsed.
        HttpServer badJson = serve(exchange -> {
            exchange.sendResponseHeaders(200, 4);
            exchange.getResponseBody().write("oops".getBytes());
            exchange.close();
        });
        click(R.id.nextButton);
        badJson.stop(0);
        assertEquals("Something went wrong. Couldn't parse data.", ShadowToast.getTextOfLatestToast());
        assertShowsDayText(0);

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the load reports the connection toast instead.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(R.id.nextButton);
        assertEquals("Can not connect to server!", ShadowToast.getTextOfLatestToast());
        assertShowsDayText(0);
    }

    @Test
    public void closingDuringTheFirstLoadClosesItsDialog() throws Exception {
        // A server that takes the request and gives no answer until the screen is gone
        CountDownLatch gone = new CountDownLatch(1);
        // The handler blocks on the latch, so the first load stays open while the activity is torn
        // down.
        HttpServer silent = serve(exchange -> {
            try {
                gone.await();
            } catch (InterruptedException ignored) {
            }
            exchange.close();
        });
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        // Results are held in locals and asserted only at the end, so the latch is released and
        // the server stopped even when the dialog checks fail.
        boolean shownWhileLoading = loading.isShowing();
        main.pause().stop().destroy();
        boolean shownWhenGone = loading.isShowing();
        gone.countDown();
        // Waits for the released request to finish before its server is stopped.
        AppServer.await();
        silent.stop(0);
        assertTrue(shownWhileLoading);
        assertFalse(shownWhenGone);
    }

    @Test
    public void menuTextAndToolbarHomeOpenTheGridAndShareSharesTheApp() throws Exception {
        start();
        click(R.id.menu);
        assertEquals(GridMenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The navigation button has no id, so it is found as the ImageButton whose drawable is the
        // toolbar's navigation icon.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageButton && ((ImageButton) child).getDrawable() == toolbar.getNavigationIcon()) {
                child.performClick();
            }
        }
        assertEquals(GridMenuActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Share starts a chooser; the ACTION_SEND intent carrying the store link sits inside it as
        // EXTRA_INTENT.
        toolbar.getMenu().performIdentifierAction(R.id.share, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=uk.co.norsanor.masjideghosia",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backAsksBeforeExiting() throws Exception {
        start();
        // Back shows an exit question instead of closing: the negative button keeps the activity,
        // and the positive button finishes it.
        activity.onBackPressed();
        AlertDialog exit = AppServer.shownAlert();
        assertEquals("Do you really want to exit?", shadowOf(exit).getMessage());
        AppServer.press(exit, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        AppServer.press(AppServer.shownAlert(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
