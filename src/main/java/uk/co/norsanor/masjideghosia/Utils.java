/*
 * Static helpers: one reports whether notification posting is granted, and the other reads the
 * app's version name from the package manager.
 */
package uk.co.norsanor.masjideghosia;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class Utils {

    /**
     * True only when POST_NOTIFICATIONS is already granted to this app; nothing is requested here.
     */
    public static boolean has_notification_permission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The versionName of the manifest.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string when the package info cannot be found.
            return "";
        }
    }
}
