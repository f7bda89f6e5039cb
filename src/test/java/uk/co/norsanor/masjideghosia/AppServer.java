/*
 * Test helpers for the app's network work. start sends plain http through a local TimetableServer
 * by way of the JVM proxy properties. await blocks until AsyncTask work and the main-looper posts
 * it made are done. The remaining helpers find the shown alert, press its buttons, and read the
 * server's timetable file for expected values.
 */
package uk.co.norsanor.masjideghosia;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Looper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.shadows.ShadowDialog;

import timetable.TimetableServer;

/**
 * Runs the timetable server stand-in and points the JVM's HTTP proxy at it, so the app's own URLs
 * reach it.
 */
public class AppServer {

    public static TimetableServer start() throws IOException {
        TimetableServer server = new TimetableServer();
        // These properties apply to http URLs opened afterwards through HttpURLConnection; https
        // is not routed by them.
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The port that start returns becomes the proxy port, so calling start again in one test
        // points the proxy at the new server.
        System.setProperty("http.proxyPort", String.valueOf(server.start(0)));
        return server;
    }

    /**
     * Waits until the app's AsyncTasks are done, then runs what they posted to the main looper.
     */
    public static void await() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        do {
            // Sleeps before the first check too, giving a just-submitted task time to reach the
            // pool.
            Thread.sleep(20);
        } while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty());
        // The tasks' posted results, such as onPostExecute, run only after the pool is empty;
        // background work started by those posts is not awaited.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The alert dialog on the screen now, if any (progress dialogs left out).
     */
    public static AlertDialog shownAlert() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Scans newest first, so the latest dialog still showing wins. ProgressDialog is itself an
        // AlertDialog, so it is excluded by name.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog.isShowing() && !(dialog instanceof ProgressDialog)) {
                // Any other showing dialog must be an AlertDialog, or this cast throws.
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /**
     * Presses the dialog's button, then waits for what it set off.
     */
    public static void press(AlertDialog dialog, int button) throws InterruptedException {
        dialog.getButton(button).performClick();
        await();
    }

    /**
     * The server's data row of this month: month, sun, noon, f1, f2, z1, z2, ... j3.
     */
    public static String[] todaysRow() throws IOException {
        return Files.readAllLines(Path.of("stubs/timetable.csv")).get(LocalDate.now().getMonthValue()).split(",");
    }
}
