package uk.co.norsanor.masjideghosia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import timetable.TimetableServer;

/**
 * The app's start as the host does it: MainActivity launched with the timetable server running.
 * It prints what the main screen then shows.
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

    @Test
    public void mainScreenShowsTodaysTimetable() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView date = activity.findViewById(R.id.greg_date);
        AppServer.await(() -> date.length() > 0);

        StringBuilder screen = new StringBuilder();
        print((ViewGroup) activity.findViewById(R.id.timeView), screen);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                ShadowAlertDialog shown = shadowOf((AlertDialog) dialog);
                screen.append("[").append(shown.getTitle()).append("] ").append(shown.getMessage());
            }
        }
        System.out.println(screen);
        assertEquals(DateTimeFormatter.ofPattern("EEEE d MMMM yyyy", Locale.ENGLISH).format(LocalDate.now()),
                date.getText().toString());
    }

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
