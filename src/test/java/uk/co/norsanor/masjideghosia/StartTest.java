/*
 * Launches MainActivity against the running timetable server on a 360dp-wide screen and waits on
 * AppServer. It then prints the time table's visible texts, plus any shown alert, to standard
 * output. Finally it checks the Gregorian and Hijri dates against today, each time view against
 * the matching column of the server's row for today, and that every time view lies horizontally
 * within the window.
 */
package uk.co.norsanor.masjideghosia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import timetable.TimetableServer;

/**
 * The app's start as the host does it: MainActivity launched with the timetable server running.
 * It prints what the main screen then shows, on a phone 360dp wide.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private TimetableServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Native graphics mode measures text and lays out views with real sizes, so the widths and
     * window positions checked below mean something.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mainScreenShowsTodaysTimetable() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppServer.await();
        TextView date = activity.findViewById(R.id.greg_date);

        StringBuilder screen = new StringBuilder();
        print((ViewGroup) activity.findViewById(R.id.timeView), screen);
        AlertDialog dialog = AppServer.shownAlert();
        // The alert is appended only when one is shown, in the form [title] message.
        if (dialog != null) {
            screen.append('[').append(shadowOf(dialog).getTitle()).append("] ").append(shadowOf(dialog).getMessage());
        }
        System.out.println(screen);
        assertEquals(DateTimeFormatter.ofPattern("EEEE d MMMM yyyy", Locale.ENGLISH).format(LocalDate.now()),
                date.getText().toString());
        // The Hijri line must match java.time's Hijrah calendar for today, in the day, month name
        // and year 'AH' format.
        assertEquals(DateTimeFormatter.ofPattern("d MMMM y 'AH'", Locale.ENGLISH).format(HijrahDate.now()),
                text(activity, R.id.hijri_date));
        // The server's columns sun, noon, f1, f2, ... j3 in the order of these views.
        int[] times = {R.id.sunrise, R.id.zuhr, R.id.fajr_begins, R.id.fajr_jamah, R.id.zuhr_begins,
                R.id.zuhr_jamah, R.id.asr_begins, R.id.asr_jamah, R.id.magrib_begins, R.id.magrib_jamah,
                R.id.isha_begins, R.id.isha_jamah, R.id.jumuah_begins, R.id.jumuah_jamah, R.id.jumuah_jamah2};
        // Column 0 of the row is skipped: view i is compared with column i + 1.
        String[] row = AppServer.todaysRow();
        int screenWidth = activity.getWindow().getDecorView().getWidth();
        for (int i = 0; i < times.length; i++) {
            assertEquals(row[i + 1], text(activity, times[i]));
            View time = activity.findViewById(times[i]);
            int[] at = new int[2];
            time.getLocationInWindow(at);
            // Both edges are checked; for example, a view at x 300 that is 80 px wide fails in a
            // 360 px window, since 380 exceeds 360.
            assertTrue("time " + i + " lies within the screen", at[0] >= 0 && at[0] + time.getWidth() <= screenWidth);
        }
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Walks the view tree depth first. A nested group is printed and then closed with a newline. A
     * visible TextView is followed by a tab inside a TableRow, so each row prints on one line, or
     * by a newline elsewhere. Other views and invisible or gone texts are skipped.
     */
    private static void print(ViewGroup group, StringBuilder screen) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                print((ViewGroup) child, screen);
                screen.append('\n');
            } else if (child instanceof TextView && child.getVisibility() == View.VISIBLE) {
                screen.append(((TextView) child).getText()).append(group instanceof TableRow ? '\t' : '\n');
            }
        }
    }
}
