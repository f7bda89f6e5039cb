package uk.co.norsanor.masjideghosia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import timetable.TimetableServer;

/**
 * Runs the timetable server stand-in and points the JVM's HTTP proxy at it, so the app's own URLs
 * reach it.
 */
public class AppServer {

    public static TimetableServer start() throws IOException {
        TimetableServer server = new TimetableServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.start(0)));
        return server;
    }

    /**
     * Runs the main looper until the condition holds, while the app's AsyncTasks talk to the
     * server.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
