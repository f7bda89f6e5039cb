/*
 * Opens the grid menu and the screens it leads to, checking each screen's custom title on creation
 * through open(). The grid test clicks every button in GRID order and matches each started intent
 * to the expected screen class or ACTION_VIEW link. Other tests cover the web screens' loaded
 * pages and the News offline fallback, the donate, services, about and contact texts, and the
 * 99-row names list and its colours. They also check that the toolbar's home item finishes
 * screens. The error arguments come from LiveRadioTest's request and error helpers.
 */
package uk.co.norsanor.masjideghosia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** The menu grid and its screens. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {
    // Each button and the screen or ACTION_VIEW link it opens; exit last.
    private static final Object[][] GRID = {
        {R.id.newsBtn, NewsActivity.class}, {R.id.radioBtn, RadioActivity.class},
        {R.id.donateBtn, DonateActivity.class}, {R.id.webBtn, "https://mosque.example/"},
        {R.id.instagramBtn, "https://www.instagram.com/examplemosque/"},
        {R.id.youtubeBtn, "https://youtube.com/channel/EXAMPLE_CHANNEL_ID"},
        {R.id.facebookBtn, "https://www.facebook.com/ExampleMosque/"},
        {R.id.twitterBtn, "https://twitter.com/examplemosque?lang=en"},
        {R.id.namesBtn, NamesActivity.class}, {R.id.duasBtn, DuasActivity.class},
        {R.id.khairatBtn, KhairatActivity.class}, {R.id.kbBtn, QaseedahActivity.class},
        {R.id.zakatBtn, ZakatActivity.class}, {R.id.servicesBtn, ServicesActivity.class},
        {R.id.aboutBtn, AboutActivity.class}, {R.id.contactBtn, ContactActivity.class},
        {R.id.qiblaBtn, QiblaActivity.class}, {R.id.liveBtn, LiveActivity.class},
        {R.id.settingsBtn, SettingsActivity.class}, {R.id.exitBtn, MainActivity.class}};

    @Test
    public void gridButtonsOpenTheirScreensAndLinks() {
        GridMenuActivity grid = open(GridMenuActivity.class, "Example Mosque");
        // Declared outside the loop so that afterwards it holds the exit button's intent, which is
        // why exit sits last in GRID.
        Intent started = null;
        for (Object[] target : GRID) {
            grid.findViewById((Integer) target[0]).performClick();
            started = shadowOf(grid).getNextStartedActivity();
            // A Class entry expects an explicit intent to that screen; a String entry expects
            // ACTION_VIEW with exactly that data string.
            if (target[1] instanceof Class) {
                assertEquals(((Class<?>) target[1]).getName(), started.getComponent().getClassName());
            } else {
                assertEquals(Intent.ACTION_VIEW, started.getAction());
                assertEquals(target[1], started.getDataString());
            }
        }
        // Exit restarts MainActivity with the EXIT extra and CLEAR_TOP, yet the grid itself stays
        // open; only the time button finishes it.
        assertTrue(started.getBooleanExtra("EXIT", false));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertFalse(grid.isFinishing());

        grid.findViewById(R.id.timeBtn).performClick();
        assertTrue(grid.isFinishing());
    }

    @Test
    public void webScreensLoadTheirPages() {
        page(QaseedahActivity.class, "Qaseedah", R.id.webView, "file:///android_asset/qaseedah.html");
        page(DuasActivity.class, "Daily Duas", R.id.webView, "file:///android_asset/duas.html");
        WebView news = page(NewsActivity.class, "News", R.id.news_body,
                "http://app.timetable.example/client/mosque/news.php");
        // As on the live screen, a sub-resource host lookup keeps the news page, while a
        // main-frame one loads the offline asset.
        WebViewClient client = shadowOf(news).getWebViewClient();
        client.onReceivedError(news, LiveRadioTest.request(false), LiveRadioTest.error(WebViewClient.ERROR_HOST_LOOKUP));
        assertEquals("http://app.timetable.example/client/mosque/news.php", shadowOf(news).getLastLoadedUrl());
        client.onReceivedError(news, LiveRadioTest.request(true), LiveRadioTest.error(WebViewClient.ERROR_HOST_LOOKUP));
        assertEquals("file:///android_asset/no_network.html", shadowOf(news).getLastLoadedUrl());
    }

    @Test
    public void donateShowsTextsAndPayOpensDonationPage() {
        DonateActivity donate = open(DonateActivity.class, "Donate");
        for (int id : new int[]{R.id.donate_intro, R.id.donate_intro2, R.id.donate_bank}) {
            // Only non-empty text is checked, so wording changes in the resources do not break the
            // test.
            assertTrue(((TextView) donate.findViewById(id)).length() > 0);
        }
        donate.findViewById(R.id.pay).performClick();
        Intent started = shadowOf(donate).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://mosque.example/donate", started.getDataString());
    }

    @Test
    public void servicesAboutAndContactShowTheirTexts() {
        assertTrue(text(open(ServicesActivity.class, "Services")).length() > 0);
        assertTrue(text(open(AboutActivity.class, "About Us")).length() > 0);
        ContactActivity contact = open(ContactActivity.class, "Contact Us");
        for (int id : new int[]{R.id.address, R.id.tel1, R.id.web}) {
            TextView line = contact.findViewById(id);
            assertTrue(line.length() > 0);
            // A non-zero auto-link mask means each of these lines has some kind of automatic
            // linking turned on.
            assertTrue(line.getAutoLinkMask() != 0);
        }
    }

    @Test
    public void namesListsNinetyNineRowsInAlternatingColours() {
        NamesActivity names = open(NamesActivity.class, "99 Names");
        ListView list = names.findViewById(android.R.id.list);
        assertEquals(99, list.getAdapter().getCount());

        // Passing null as the convert view makes the adapter build a new row; row 0 gets col2.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("1. Ar-Rahman", ((TextView) first.findViewById(R.id.title1)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.textView2)).length() > 0);
        assertEquals(names.getColor(R.color.col2), ((ColorDrawable) first.getBackground()).getColor());

        // A recycled row must take its own position's colour.
        View second = list.getAdapter().getView(1, first, list);
        // Row 1, reusing row 0's view, gets col1, so the adapter must set the background on every
        // call, not only when it builds a row.
        assertEquals(names.getColor(R.color.col1), ((ColorDrawable) second.getBackground()).getColor());
    }

    @Test
    public void backArrowClosesEachScreen() {
        // Grid and Duas have their own handlers, the rest TitledActivity's.
        for (Activity screen : new Activity[]{open(GridMenuActivity.class, "Example Mosque"),
                open(DuasActivity.class, "Daily Duas"), open(NewsActivity.class, "News")}) {
            // A fake menu item with android.R.id.home acts as the toolbar's back arrow.
            screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            // The class name is the failure message, so a failing screen is named in the report.
            assertTrue(screen.getLocalClassName(), screen.isFinishing());
        }
    }

    /**
     * Builds the screen through create, start and resume, then checks its custom_title text before
     * returning it.
     */
    private static <T extends Activity> T open(Class<T> screen, String title) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        assertEquals(title, ((TextView) activity.findViewById(R.id.custom_title)).getText().toString());
        return activity;
    }

    /**
     * Opens the screen and checks the URL last loaded into the WebView with the given id, then
     * returns that WebView.
     */
    private static WebView page(Class<? extends Activity> screen, String title, int id, String url) {
        WebView page = open(screen, title).findViewById(id);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        return page;
    }

    /** The text below the toolbar (it has no id). */
    private static TextView text(Activity activity) {
        // Relies on layout order: the toolbar's parent must hold the text as its second child, or
        // the cast fails.
        return (TextView) ((ViewGroup) activity.findViewById(R.id.toolbar).getParent()).getChildAt(1);
    }
}
