/*
 * Turns an alarm broadcast into a high-priority, auto-cancelling notification on the "general"
 * channel. The intent's id extra picks the prayer for the title and the saved text for the body.
 * The same id is also used as the notification id.
 */
package uk.co.norsanor.masjideghosia;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

/**
 * Receives the Adhan alarms that MainActivity.setupAlarm schedules and posts their notification.
 */
public class OnAlarmReceive extends BroadcastReceiver {

    // Alarm ids run 1000s Fajr, 2000s Zuhr, 3000s Asr, 4000s Magrib, 5000s Isha.
    private static final String[] PRAYERS = {"Fajr", "Zuhr", "Asr", "Magrib", "Isha"};

    @Override
    public void onReceive(Context context, Intent intent) {
        String id = intent.getStringExtra("id");
        // The extra must be a decimal number from 1000 to 5999. A missing or other value throws
        // here, or when PRAYERS is indexed.
        int alarmId = Integer.parseInt(id);
        // This is the text stored under the alarm's id in the options preferences; when none is
        // stored, the notification body is empty.
        String bj = context.getSharedPreferences("options", Context.MODE_PRIVATE).getString(id, "");

        Notification notification = new NotificationCompat.Builder(context, "general")
                .setSmallIcon(R.drawable.ic_stat_logo)
                .setContentTitle(PRAYERS[alarmId / 1000 - 1] + " Adhan")
                .setContentText(bj)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .build();
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        // Posting with the alarm id replaces any notification with the same id that is still
        // showing.
        notificationManager.notify(alarmId, notification);
    }
}
