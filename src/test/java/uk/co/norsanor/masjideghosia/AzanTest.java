/*
 * Robolectric tests of the Adhan work MainActivity does at start. They cover the first-run
 * question and where each answer leads, the week of alarms the sync builds from the server's
 * timetable, the notification an alarm posts, the once-a-day sync rule, and the notification
 * permission request. Each test starts a fresh TimetableServer, drives MainActivity through start,
 * and checks the two preference files, the shadowed AlarmManager and NotificationManager, and the
 * shown dialogs.
 */
package uk.co.norsanor.masjideghosia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.TwoStatePreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;

import timetable.TimetableServer;

@RunWith(RobolectricTestRunner.class)
public class AzanTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The options file holds the app's own flags: azan_dialog once the question is answered, and
     * sync_date after a sync.
     */
    private final SharedPreferences options = app.getSharedPreferences("options", Context.MODE_PRIVATE);
    /**
     * The default preferences hold the user's Adhan choices, the same ones the settings screens
     * show.
     */
    private final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * One test replaces this with a restarted server; tearDown stops whichever server is current.
     */
    private TimetableServer server;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MainActivity start() throws Exception {
        // setup runs create, start and resume. The await then lets the background fetches and
        // their posted results finish before any check.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppServer.await();
        return activity;
    }

    /**
     * Checks that the activity started the screen, opens it and gives its Adhan choices.
     */
    private static PreferenceFragment choicesOpened(Activity from, Class<? extends Activity> screen) {
        // Only the next started activity is taken, so the screen must be the first activity
        // started since the last check.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(screen, intent).setup().get();
        // The layouts must give the preference fragment the tag "settings", or this returns null.
        return (PreferenceFragment) opened.getFragmentManager().findFragmentByTag("settings");
    }

    private static boolean checked(PreferenceFragment fragment, String key) {
        // The key must belong to a two-state preference such as a checkbox or a switch, or the
        // cast throws.
        return ((TwoStatePreference) fragment.findPreference(key)).isChecked();
    }

    @Test
    public void firstRunYesOpensAdhanSetupAndTurnsTheAdhanOn() throws Exception {
        MainActivity activity = start();
        AlertDialog question = AppServer.shownAlert();
        assertEquals("Would you like to setup an automatic Adhan reminder?", shadowOf(question).getMessage());
        // Yes saves auto_azan as true before opening the setup screen.
        AppServer.press(question, AlertDialog.BUTTON_POSITIVE);
        assertTrue(settings.getBoolean("auto_azan", false));

        PreferenceFragment fragment = choicesOpened(activity, AzanSetupActivity.class);
        assertTrue(checked(fragment, "auto_azan"));
        // The setup screen shows the saved auto_azan as on, and Isha as checked although the test
        // never set it.
        assertTrue(checked(fragment, "key_auto_azan_isha"));

        // Answered once: the next start does not ask again.
        start();
        assertNull(AppServer.shownAlert());
    }

    @Test
    public void firstRunNoShowsInfoWhoseButtonOpensSettings() throws Exception {
        MainActivity activity = start();
        // No leads to a second, informational alert instead of opening settings straight away.
        AppServer.press(AppServer.shownAlert(), AlertDialog.BUTTON_NEGATIVE);
        AlertDialog info = AppServer.shownAlert();
        assertEquals("Adhan Reminder", shadowOf(info).getTitle());
        AppServer.press(info, AlertDialog.BUTTON_POSITIVE);
        // Neither No nor the info alert's button turns the Adhan on.
        assertFalse(settings.getBoolean("auto_azan", false));

        PreferenceFragment fragment = choicesOpened(activity, SettingsActivity.class);
        assertFalse(checked(fragment, "auto_azan"));
        // With nothing saved, Fajr shows checked and daylight saving unchecked, which are the
        // screen's defaults.
        assertTrue(checked(fragment, "key_auto_azan_fajr"));
        assertFalse(checked(fragment, "key_daylight_saving"));
    }

    private ShadowAlarmManager.ScheduledAlarm alarm(int id) {
        // Matches on the string id extra of each alarm's PendingIntent and returns the first
        // match, or null when no alarm carries that id.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getStringExtra("id").equals(String.valueOf(id))) {
                return alarm;
            }
        }
        return null;
    }

    private static long todayAt(String time) {
        // A time such as 13:05 from the timetable row becomes epoch milliseconds for today in the
        // system zone, the form AlarmManager trigger times take.
        return LocalDate.now().atTime(LocalTime.parse(time)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    @Test
    public void syncSchedulesAnAlarmPerChosenTimeThatNotifies() throws Exception {
        // A stored azan_dialog skips the first-run question, so the start goes straight to the
        // sync.
        options.edit().putString("azan_dialog", "1").commit();
        settings.edit().putBoolean("auto_azan", true).putBoolean("key_auto_azan_asr", false).commit();
        // Lets the shadow AlarmManager accept exact alarms.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        start();

        // A week of Fajr, Zuhr, Magrib and Isha; Asr is not chosen.
        assertEquals(28, shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
        // Asr's ids are the 3000s, so with Asr unchosen no alarm with id 3000 exists.
        assertNull(alarm(3000));
        String[] row = AppServer.todaysRow();
        ShadowAlarmManager.ScheduledAlarm zuhr = alarm(2000);
        // Zuhr begins at column 5 of this month's row, and alarm 2000 fires today at that time.
        assertEquals(todayAt(row[5]), zuhr.triggerAtTime);
        assertEquals(AlarmManager.RTC_WAKEUP, zuhr.type);
        assertEquals(OnAlarmReceive.class.getName(), shadowOf(zuhr.operation).getSavedIntent().getComponent().getClassName());

        // Sending the PendingIntent delivers the broadcast to OnAlarmReceive, and await lets the
        // main looper run it.
        zuhr.operation.send();
        AppServer.await();
        // The notification id is the same as the alarm id.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(2000);
        assertEquals("general", notification.getChannelId());
        assertEquals("Zuhr Adhan", shadowOf(notification).getContentTitle());
        // The text is what the app saved under id 2000: the begin time and the Jamah time from
        // columns 5 and 6.
        assertEquals("Begins " + row[5] + ", Jamah " + row[6], shadowOf(notification).getContentText());
    }

    @Test
    public void syncRunsOncePerDayAndDaylightSavingMovesTheTimes() throws Exception {
        options.edit().putString("azan_dialog", "1").commit();
        settings.edit().putBoolean("auto_azan", true).commit();
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // A sync that got no alarms is tried again at the next start
        server.stop();
        start();
        // A failed fetch leaves no sync_date saved.
        assertFalse(options.contains("sync_date"));
        // The new server may have a new port, and AppServer.start points the proxy at it.
        server = AppServer.start();
        start();
        long fajr = alarm(1000).triggerAtTime;

        ShadowToast.reset();
        // On a second start the same day no toast shows; the test takes this as proof that no
        // second sync ran.
        start();
        assertEquals(0, ShadowToast.shownToastCount());

        // A sync_date that cannot match today forces the next start to sync again, this time with
        // daylight saving on.
        options.edit().putString("sync_date", "0").commit();
        settings.edit().putBoolean("key_daylight_saving", true).commit();
        start();
        // 3600000 ms is one hour, so a Fajr alarm at 05:10 moves to 06:10.
        assertEquals(fajr + 3600000, alarm(1000).triggerAtTime);
    }

    @Test
    public void startAsksForNotificationsAndCreatesTheChannel() throws Exception {
        MainActivity activity = start();
        // 102 is the request code the app passes with this permission request.
        assertEquals(102, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The general channel exists after start, before any alarm posts to it.
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("general"));

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Once the permission is granted, a fresh activity requests nothing.
        assertNull(shadowOf(start()).getLastRequestedPermission());
    }
}
