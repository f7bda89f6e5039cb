/*
 * Opens an HttpURLConnection for the URL, reads the stream as UTF-8 text line by line, and
 * releases the connection before returning. Every exception is logged under the HttpHandler tag
 * and swallowed, so a call on the main thread, where Android refuses network work, also ends in
 * null.
 */
package uk.co.norsanor.masjideghosia;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Makes the GET requests to the timetable server.
 */
public class HttpHandler {

    private static final String TAG = "HttpHandler";

    /**
     * Returns the body of the answer, or null when the request fails in any way.
     */
    public String makeServiceCall(String reqUrl) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(reqUrl).openConnection();
            conn.setRequestMethod("GET");
            // An error status of 400 or more makes getInputStream throw, so such answers reach the
            // catch and give null instead of an error body.
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
                StringBuilder body = new StringBuilder();
                String line;
                // readLine drops each line ending and one '\n' is put back after every line, so
                // "a\r\nb" comes back as "a\nb\n" and an empty body as "".
                while ((line = reader.readLine()) != null) {
                    body.append(line).append('\n');
                }
                return body.toString();
            } finally {
                // Runs after the return value is built, so the connection is released after a
                // successful read and after a failed one alike.
                conn.disconnect();
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
            return null;
        }
    }
}
