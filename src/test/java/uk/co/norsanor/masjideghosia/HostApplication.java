/*
 * Starts Firebase when the test application is created; the isEmpty check keeps initializeApp from
 * running again once an app exists.
 */
package uk.co.norsanor.masjideghosia;

import android.app.Application;

import com.google.firebase.FirebaseApp;

/**
 * The host's part of the app's start: on a device Firebase's provider starts Firebase, which
 * Robolectric never runs.
 */
public class HostApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this);
        }
    }
}
