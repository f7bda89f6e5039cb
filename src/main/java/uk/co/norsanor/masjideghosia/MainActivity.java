/*
 * Shows one day's prayer timetable fetched as JSON from a server, and lets the user step a day
 * offset forward or back by button or swipe. Once per calendar day, when automatic adhan is on, it
 * also downloads alarm times and schedules one exact broadcast alarm per time. Each network job is
 * an AsyncTask: doInBackground calls HttpHandler and parses the response, and onPostExecute writes
 * the result into views or AlarmManager on the UI thread. The mutable url field is shared state:
 * nextAction, prevAction and refreshAction rewrite it before starting a fetch, and the fetch reads
 * it in the background. Two preference stores are used: the private options file holds the dialog
 * flag, the sync date and one value per alarm id, while the default preferences hold user settings
 * such as auto_azan.
 */
package uk.co.norsanor.masjideghosia;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.firebase.messaging.FirebaseMessaging;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener for the menu label and both arrow buttons; onClick dispatches
 * on the view id, so any new clickable view needs its own branch there.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    // Log tag
    private String TAG = "MainActivity";
    /**
     * Shared by both timetable fetch tasks. Each task's onPreExecute assigns a new dialog here, so
     * onPostExecute and onDestroy always act on the most recently created one.
     */
    private ProgressDialog pDialog;
    // URL to get JSON
    private String url = "http://app.timetable.example/client/mosque/json_appdata.php";
    // JSON Node names
    private static final String TAG_DATA = "appData";
    /**
     * Only the exact value "1" makes GetJsonData start PopupActivity; GetJsonDataWithoutPopup
     * reads the field but never checks it.
     */
    private static final String TAG_POPUP = "popup_msg";
    private static final String TAG_DATE = "greg_date";
    private static final String TAG_HIJRI_DATE = "hijri_date";
    private static final String TAG_SUNRISE = "sun";
    /**
     * The noon value fills the view with id zuhr, while z1 fills zuhr_begins, so the two keys feed
     * different views.
     */
    private static final String TAG_NOON = "noon";
    /**
     * Each prayer has a pair of keys: the one ending in 1 fills the begins view and the one ending
     * in 2 fills the jamah view. The Jumuah keys j1 to j3 are written as literals in the tasks.
     */
    private static final String TAG_F1 = "f1";
    private static final String TAG_F2 = "f2";
    private static final String TAG_Z1 = "z1";
    private static final String TAG_Z2 = "z2";
    private static final String TAG_A1 = "a1";
    private static final String TAG_A2 = "a2";
    private static final String TAG_M1 = "m1";
    private static final String TAG_M2 = "m2";
    private static final String TAG_I1 = "i1";
    private static final String TAG_I2 = "i2";

    private AlarmManager alarmMgr;
    private PendingIntent alarmIntent;

    // Azan Time
    Boolean enable_fajr_azan;
    /**
     * These prayer flags are filled in GetAlarmJsonData.onPreExecute from the default preferences.
     * They are then concatenated into the alarm request's query string, where a Boolean prints as
     * true or false.
     */
    Boolean enable_zuhr_azan;
    Boolean enable_asr_azan;
    Boolean enable_magrib_azan;
    Boolean enable_isha_azan;
    Boolean enable_daylight_saving;
    /**
     * Read once in onCreate from auto_azan, which defaults to false; it decides whether the daily
     * alarm sync runs on this launch.
     */
    Boolean enable_auto_azan;

    // JSONData
    JSONArray azanData = null;
    /**
     * Written by GetAlarmJsonData.onPostExecute. Each azan_* array is paired index by index with
     * the matching *_bj array declared below.
     */
    JSONArray azan_fajr = null;
    JSONArray azan_zuhr = null;
    JSONArray azan_asr = null;
    JSONArray azan_magrib = null;
    JSONArray azan_isha = null;
    JSONArray fajr_bj = null;
    JSONArray zuhr_bj = null;
    JSONArray asr_bj = null;
    JSONArray magrib_bj = null;
    JSONArray isha_bj = null;
    /**
     * Holds the appData array from the last timetable response that reached onPostExecute.
     */
    JSONArray jsonData = null;

    // To read setting values
    SharedPreferences sharedPreferences;
    /**
     * Editor on the options file. azanSetupDialog and setupAlarm each replace it with a fresh
     * edit() before writing, and GetAlarmJsonData commits sync_date through whichever editor it
     * holds at that moment.
     */
    SharedPreferences.Editor editor;

    SharedPreferences preferences;
    /**
     * Created only in azanSetupDialog and used only by that dialog's Yes button, to set auto_azan.
     */
    SharedPreferences.Editor defaultEditor;

    String openPopup;

    /**
     * True only when an active network exists and reports itself connected; no active network
     * gives false. It does not contact the server, so a request can still fail and reach a task's
     * null-response branch.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // An intent carrying EXIT=true ends the activity and the whole process before any
        // preference, network or view work runs. The extra defaults to false, so a normal launch
        // carries on.
        Boolean booleanExtra = getIntent().getBooleanExtra("EXIT", false);
        if (booleanExtra) {
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }

        // Private options file. It holds azan_dialog, sync_date, and one entry per alarm id that
        // setupAlarm writes.
        sharedPreferences = getSharedPreferences("options", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // CHECK IF DIALOG NEEDS TO BE OPENED
        Integer azanDialog = Integer.valueOf(sharedPreferences.getString("azan_dialog", "0"));
        // azan_dialog is stored as the string "0" or "1", and a missing value counts as "0". On
        // first launch the prompt appears, and both of its buttons store "1" so it is not shown
        // again. Integer.valueOf throws on any non-numeric stored value.
        if(azanDialog.equals(0)) {
            azanSetupDialog();
        }

        // CHECK IF AUTO AZAN ON/OFF
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The setup dialog shown above does not block, so on first launch this read happens before
        // the user answers and still sees false. A Yes answer only takes effect on a later
        // onCreate.
        enable_auto_azan = preferences.getBoolean("auto_azan", false);

        // CHECK SYNC ONCE PER DAY
        String lastSyncDate = sharedPreferences.getString("sync_date", "0");
        Calendar calendar = Calendar.getInstance();
        // Formats in the device's default time zone. GetAlarmJsonData stores sync_date with the
        // same pattern, so both strings match on the same day; day 5 of month 3, for example,
        // formats as 05-03 followed by the four-digit year.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        String todaysDate = simpleDateFormat.format(calendar.getTime());

        // Sync runs when the stored date differs from today. The default "0" never matches, so the
        // first launch with auto adhan on always syncs. sync_date is written only after a full
        // successful parse, so a failed sync is retried on the next launch.
        if (!lastSyncDate.equals(todaysDate)) {
            if(enable_auto_azan.equals(true)) {
                getAlarmJsonFromServer();
            }
        }

        // The timetable is fetched on every launch, whatever the sync check decided, using the url
        // field's base value with no offset.
        getJsonFromServer();

        final View timeView = findViewById(R.id.timeView);

        // Calling Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just given the
        // layout's toolbar; the title is hidden so only the custom views show.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Button Listener
        TextView optionIcon=(TextView)findViewById(R.id.menu);
        ImageButton prevButton = (ImageButton)findViewById(R.id.prevButton);
        ImageButton nextButton = (ImageButton)findViewById(R.id.nextButton);

        // All three views go to onClick, which tells them apart by id.
        optionIcon.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // Swipes on the timetable do the same as the buttons: left loads the next day, right the
        // previous day, and down resets to today. The click, long-click and vertical-up gestures
        // only call the superclass.
        timeView.setOnTouchListener(new OnSwipeTouchListener(MainActivity.this) {
            @Override
            public void onClick() {
                super.onClick();
            }

            @Override
            public void onDoubleClick() {
                super.onDoubleClick();
            }

            @Override
            public void onLongClick() {
                super.onLongClick();
            }

            @Override
            public void onSwipeUp() {
                super.onSwipeUp();
            }

            @Override
            public void onSwipeDown() {
                super.onSwipeDown();
                refreshAction();
            }

            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                nextAction();
            }

            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
                prevAction();
            }

        });

        // The update check and notification setup run after the UI is wired; the update task may
        // open a dialog later, once its request completes.
        checkForUpdate();

        setupNotification();
}

    /**
     * On Android 13 and later, asks for notification permission when Utils reports it missing. It
     * then subscribes to a messaging topic, and on Android 8 and later creates the general channel
     * with high importance. The channel and topic calls repeat on every onCreate.
     */
    public void setupNotification() {

        // request permission (since Android 13+ / Tiramisu)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!Utils.has_notification_permission(this)) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.POST_NOTIFICATIONS)) {
                    // Request code 102 identifies this permission request in any result callback;
                    // the same request is made whether or not a rationale would be shown.
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 102);
                } else {
                    // directly ask for the permission
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 102);
                }
            }
        }

        // Topic subscription
        FirebaseMessaging.getInstance().subscribeToTopic("MasjideGhosia")
                .addOnCompleteListener(task -> {
                    boolean successful = task.isSuccessful();
                });

        // creating the notification channel (since Android 8+ / Oreo)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists updates its name instead of adding a
            // second channel, so repeating this on every launch leaves one general channel.
            NotificationChannel channel = new NotificationChannel("general", "General Notifications", NotificationManager.IMPORTANCE_HIGH);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home opens the grid menu, and share sends the store link as plain text through a system
        // chooser.
        if (id == android.R.id.home) {
            Intent main = new Intent(MainActivity.this, GridMenuActivity.class);
            startActivity(main);
        } else if (id == R.id.share) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=uk.co.norsanor.masjideghosia");
            startActivity(Intent.createChooser(intent, "Share via"));
        }

        // Returned for every item, handled or not, so the superclass still sees each selection.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Resets the day offset shown in offsetValue to 0, points url back at the base address without
     * an offset, and fetches without the popup check.
     */
    public void refreshAction () {
        // Set Offset to Zero
        TextView changeOffSet = (TextView)findViewById(R.id.offsetValue);
        // Resetting the offset text first makes later next and previous actions count from today
        // again.
        changeOffSet.setText("0");

        Toast.makeText(getApplicationContext(),"Refreshing Timetable...", Toast.LENGTH_LONG).show();
        url = "http://app.timetable.example/client/mosque/json_appdata.php";
        getJsonFromServerWithoutPopup();
    }

    /**
     * The current offset exists only as the text of offsetValue. It is parsed, incremented,
     * written back and then sent as the offset query parameter.
     */
    public void nextAction () {
        Toast.makeText(getApplicationContext(),"Loading Next Day", Toast.LENGTH_SHORT).show();
        TextView changeOffSet = (TextView)findViewById(R.id.offsetValue);

        try {
            int getOffSet = Integer.parseInt(changeOffSet.getText().toString());
            String newOffSet = String.valueOf(getOffSet+1);
            changeOffSet.setText(newOffSet);

            // Example: offset text 2 becomes 3, and the request ends with ?offset=3. A negative
            // offset from earlier previous steps counts up the same way, so -1 becomes 0.
            url = "http://app.timetable.example/client/mosque/json_appdata.php?offset=" + newOffSet;
        } catch (Exception e) {
            // If the text is not an integer, url keeps its previous value, so the fetch below
            // repeats the last requested day.
            e.printStackTrace();

            Toast.makeText(getApplicationContext(),"Error!",Toast.LENGTH_LONG).show();
        }

        getJsonFromServerWithoutPopup();
    }

    /**
     * Mirror of nextAction, using a decrement. Offsets below zero are sent as they are, so text 0
     * becomes -1 and the request ends with ?offset=-1.
     */
    public void prevAction () {
        Toast.makeText(getApplicationContext(),"Loading Previous Day", Toast.LENGTH_SHORT).show();
        TextView changeOffSet = (TextView)findViewById(R.id.offsetValue);

        try {
            int getOffSet = Integer.parseInt(changeOffSet.getText().toString());
            String newOffSet = String.valueOf(getOffSet-1);
            changeOffSet.setText(newOffSet);

            url = "http://app.timetable.example/client/mosque/json_appdata.php?offset=" + newOffSet;
        } catch (Exception e) {
            e.printStackTrace();

            Toast.makeText(getApplicationContext(),"Error!",Toast.LENGTH_LONG).show();
        }

        // Runs even after a parse failure, with url unchanged.
        getJsonFromServerWithoutPopup();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        if (id == R.id.prevButton) {
            prevAction();
        } else if (id == R.id.nextButton) {
            nextAction();
        }

        // This is a separate if, but view ids are distinct, so a click runs at most one branch.
        if(id == R.id.menu) {
            Intent main = new Intent(MainActivity.this, GridMenuActivity.class);
            startActivity(main); // Let’s start the intent.
            overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out); // Added style
        }
    }

    /**
     * The popup-aware fetch, called from onCreate. Without a network it shows a toast and starts
     * no task.
     */
    public void getJsonFromServer() {
        if (isNetworkAvailable(this)) {
            new GetJsonData().execute();
        } else {
            Toast.makeText(getApplicationContext(),"Can not connect to server!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Used by refresh and day navigation. It skips the popup check and shows no progress dialog.
     */
    public void getJsonFromServerWithoutPopup() {
        if (isNetworkAvailable(this)) {
            new GetJsonDataWithoutPopup().execute();
        } else {
            Toast.makeText(getApplicationContext(),"Can not connect to server!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Non-cancelable prompt. Both answers store azan_dialog as "1" so onCreate does not show it
     * again. Yes also turns on auto_azan and opens AzanSetupActivity; No shows an info dialog that
     * points to settings.
     */
    public void azanSetupDialog() {
        // Reassigns the preferences field and both editor fields; the button callbacks use these
        // fields when they run later, not at build time.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPreferences.edit();
        defaultEditor = preferences.edit();

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.DialogTheme);

        // set title
        alertDialogBuilder.setTitle("Adhan Reminder");

        // set dialog message
        alertDialogBuilder
                .setMessage("Would you like to setup an automatic Adhan reminder?")
                .setCancelable(false)
                .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // Loading Adhan Reminder Page
                        Intent intent = new Intent(MainActivity.this, AzanSetupActivity.class);
                        startActivity(intent);

                        // Save Data
                        editor.putString("azan_dialog", "1");
                        // commit writes synchronously, so the flag is stored before control
                        // returns to the dialog.
                        editor.commit();

                        // Setting auto_azan to true lets later launches run the daily alarm sync;
                        // this launch already read the old value in onCreate.
                        defaultEditor.putBoolean("auto_azan", true);
                        defaultEditor.commit();
                    }
                })
                .setNegativeButton("No",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {

                        // Save Data
                        editor.putString("azan_dialog", "1");
                        editor.commit();

                        // Information to Change this in Settings Dialog
                        azanSetupInfoDialog();

                        dialog.cancel();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();

    }

    /**
     * Shown only after the user declines. It changes no preference; Go to Settings opens
     * SettingsActivity, and Close just dismisses it.
     */
    public void azanSetupInfoDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.DialogTheme);

        // set title
        alertDialogBuilder.setTitle("Adhan Reminder");

        // set dialog message
        alertDialogBuilder
                .setMessage("You have decided to decline automatic adhan reminder. If you choose to change your mind, you can enable it on the settings menu of this App.")
                .setCancelable(false)
                .setNegativeButton("Close",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                })
            .setPositiveButton("Go to Settings",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int id) {
                    // Loading Settings Page
                    Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                    startActivity(intent);
                }
            });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();

    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.DialogTheme);

        // set title
        alertDialogBuilder.setTitle("Exit");

        // set dialog message
        alertDialogBuilder
                .setMessage("Do you really want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        finish();
                    }
                })
                .setNegativeButton("No",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timetable's progress dialog goes with the screen
        if (pDialog != null) {
            // Dismissing here keeps the dialog window from outliving the activity while a fetch is
            // still running.
            pDialog.dismiss();
        }
    }

    /**
     * Unlike the timetable fetches, this stays silent without a network. sync_date is left
     * unchanged, so the sync is tried again on a later launch.
     */
    public void getAlarmJsonFromServer() {
        if (isNetworkAvailable(this)) {
            new GetAlarmJsonData().execute();
        }
    }

    /**
     * Async task class to get json by making HTTP call
     */
    private class GetJsonData extends AsyncTask<String, String, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(MainActivity.this, R.style.DialogTheme);
            pDialog.setMessage("Please wait...");
            pDialog.setTitle("Updating Timetable");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... arg0) {
            // Runs off the UI thread and reads the url field at that moment, so the last value set
            // by an action decides which day is fetched.
            HttpHandler sh = new HttpHandler();
            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(url);
            Log.e(TAG, "Response from url: " + jsonStr);

            // Returns the parsed object or null. Both failure paths post their toast to the UI
            // thread, because a toast cannot be shown from this background thread.
            if (jsonStr != null) {
                try {
                    return new JSONObject(jsonStr);
                } catch (final JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    "Something went wrong. Couldn't parse data.", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } else {
                Log.e(TAG, "Couldn't get data from server.");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "Something went wrong. Couldn't get data from server.", Toast.LENGTH_LONG).show();
                    }
                });
            }

            // Null tells onPostExecute the request failed, so the views keep whatever they showed
            // before.
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // Nothing to show when the request or parsing failed
            if (result == null) {
                return;
            }
            /**
             * Updating parsed JSON data into the views
             * */
                try {
                    // Every value is read before any view is set. A missing key, or an empty
                    // appData array at getJSONObject(0), throws before the first setText, and the
                    // catch leaves the screen on its previous day.
                    jsonData = result.getJSONArray(TAG_DATA);

                    // only the first entry is used
                    for (int i = 0; i < 1; i++) {
                        JSONObject c = jsonData.getJSONObject(i);

                        String popupMessage = c.getString(TAG_POPUP);
                        String date = c.getString(TAG_DATE);
                        String hijriDate = c.getString(TAG_HIJRI_DATE);
                        String sunrise = c.getString(TAG_SUNRISE);
                        String noon = c.getString(TAG_NOON);
                        String fajrBegins = c.getString(TAG_F1);
                        String fajrJamah = c.getString(TAG_F2);
                        String zuhrBegins = c.getString(TAG_Z1);
                        String zuhrJamah = c.getString(TAG_Z2);
                        String asrBegins = c.getString(TAG_A1);
                        String asrJamah = c.getString(TAG_A2);
                        String magribBegins = c.getString(TAG_M1);
                        String magribJamah = c.getString(TAG_M2);
                        String ishaBegins = c.getString(TAG_I1);
                        String ishaJamah = c.getString(TAG_I2);
                        // Jumuah has three fields, one begins time and two jamah times, each shown
                        // in its own view.
                        String jumuahBegins = c.getString("j1");
                        String jumuahJamah = c.getString("j2");
                        String jumuahJamah2 = c.getString("j3");

                        // Setting data to textviews
                        TextView getDate = (TextView) findViewById(R.id.greg_date);
                        getDate.setText(date);

                        TextView getHijriDate = (TextView) findViewById(R.id.hijri_date);
                        getHijriDate.setText(hijriDate);

                        TextView getsunrise = (TextView) findViewById(R.id.sunrise);
                        getsunrise.setText(sunrise);

                        TextView zuhr = (TextView) findViewById(R.id.zuhr);
                        zuhr.setText(noon);

                        TextView fbeg = (TextView)findViewById(R.id.fajr_begins);
                        fbeg.setText(fajrBegins);

                        TextView fjam = (TextView)findViewById(R.id.fajr_jamah);
                        fjam.setText(fajrJamah);

                        TextView zbeg = (TextView)findViewById(R.id.zuhr_begins);
                        zbeg.setText(zuhrBegins);

                        TextView zjam = (TextView)findViewById(R.id.zuhr_jamah);
                        zjam.setText(zuhrJamah);

                        TextView abeg = (TextView)findViewById(R.id.asr_begins);
                        abeg.setText(asrBegins);

                        TextView ajam = (TextView)findViewById(R.id.asr_jamah);
                        ajam.setText(asrJamah);

                        TextView mbeg = (TextView)findViewById(R.id.magrib_begins);
                        mbeg.setText(magribBegins);

                        TextView mjam = (TextView)findViewById(R.id.magrib_jamah);
                        mjam.setText(magribJamah);

                        TextView ibeg = (TextView)findViewById(R.id.isha_begins);
                        ibeg.setText(ishaBegins);

                        TextView ijam = (TextView)findViewById(R.id.isha_jamah);
                        ijam.setText(ishaJamah);

                        TextView jbeg = (TextView)findViewById(R.id.jumuah_begins);
                        jbeg.setText(jumuahBegins);

                        TextView jjamah = (TextView)findViewById(R.id.jumuah_jamah);
                        jjamah.setText(jumuahJamah);

                        TextView jjamah2 = (TextView)findViewById(R.id.jumuah_jamah2);
                        jjamah2.setText(jumuahJamah2);

                        // Checked only after all views are filled, and only in this launch-time
                        // task, so moving between days never reopens the popup.
                        if(popupMessage.equals("1")) {
                            Intent popup = new Intent(MainActivity.this, PopupActivity.class);
                            startActivity(popup); // Let’s start the intent.
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
    }
    }

    /**
     * Same request, parse and view binding as GetJsonData, without the popup check.
     */
    private class GetJsonDataWithoutPopup extends AsyncTask<String, String, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Progress dialog is prepared but not shown
            pDialog = new ProgressDialog(MainActivity.this, R.style.DialogTheme);
            pDialog.setMessage("Please wait...");
            pDialog.setTitle("Updating Timetable");
            pDialog.setCancelable(false);
        }

        @Override
        protected JSONObject doInBackground(String... arg0) {
            // Reads url after nextAction, prevAction or refreshAction has set it, so it fetches
            // the day for the current offset.
            HttpHandler sh = new HttpHandler();
            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(url);
            Log.e(TAG, "Response from url: " + jsonStr);

            if (jsonStr != null) {
                try {
                    return new JSONObject(jsonStr);
                } catch (final JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    "Something went wrong. Couldn't parse data.", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } else {
                Log.e(TAG, "Couldn't get data from server.");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "Something went wrong. Couldn't get data from server.", Toast.LENGTH_LONG).show();
                    }
                });
            }

            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
            // Nothing to show when the request or parsing failed
            if (result == null) {
                return;
            }
            /**
             * Updating parsed JSON data into the views
             * */
            try {
                // The same all-or-nothing read as GetJsonData: all keys are fetched before any
                // view changes.
                jsonData = result.getJSONArray(TAG_DATA);

                // only the first entry is used
                for (int i = 0; i < 1; i++) {
                    JSONObject c = jsonData.getJSONObject(i);

                    String popupMessage = c.getString(TAG_POPUP);
                    String date = c.getString(TAG_DATE);
                    String hijriDate = c.getString(TAG_HIJRI_DATE);
                    String sunrise = c.getString(TAG_SUNRISE);
                    String noon = c.getString(TAG_NOON);
                    String fajrBegins = c.getString(TAG_F1);
                    String fajrJamah = c.getString(TAG_F2);
                    String zuhrBegins = c.getString(TAG_Z1);
                    String zuhrJamah = c.getString(TAG_Z2);
                    String asrBegins = c.getString(TAG_A1);
                    String asrJamah = c.getString(TAG_A2);
                    String magribBegins = c.getString(TAG_M1);
                    String magribJamah = c.getString(TAG_M2);
                    String ishaBegins = c.getString(TAG_I1);
                    String ishaJamah = c.getString(TAG_I2);
                    String jumuahBegins = c.getString("j1");
                    String jumuahJamah = c.getString("j2");
                    String jumuahJamah2 = c.getString("j3");

                    // Setting data to textviews
                    TextView getDate = (TextView) findViewById(R.id.greg_date);
                    getDate.setText(date);

                    TextView getHijriDate = (TextView) findViewById(R.id.hijri_date);
                    getHijriDate.setText(hijriDate);

                    TextView getsunrise = (TextView) findViewById(R.id.sunrise);
                    getsunrise.setText(sunrise);

                    TextView zuhr = (TextView) findViewById(R.id.zuhr);
                    zuhr.setText(noon);

                    TextView fbeg = (TextView)findViewById(R.id.fajr_begins);
                    fbeg.setText(fajrBegins);

                    TextView fjam = (TextView)findViewById(R.id.fajr_jamah);
                    fjam.setText(fajrJamah);

                    TextView zbeg = (TextView)findViewById(R.id.zuhr_begins);
                    zbeg.setText(zuhrBegins);

                    TextView zjam = (TextView)findViewById(R.id.zuhr_jamah);
                    zjam.setText(zuhrJamah);

                    TextView abeg = (TextView)findViewById(R.id.asr_begins);
                    abeg.setText(asrBegins);

                    TextView ajam = (TextView)findViewById(R.id.asr_jamah);
                    ajam.setText(asrJamah);

                    TextView mbeg = (TextView)findViewById(R.id.magrib_begins);
                    mbeg.setText(magribBegins);

                    TextView mjam = (TextView)findViewById(R.id.magrib_jamah);
                    mjam.setText(magribJamah);

                    TextView ibeg = (TextView)findViewById(R.id.isha_begins);
                    ibeg.setText(ishaBegins);

                    TextView ijam = (TextView)findViewById(R.id.isha_jamah);
                    ijam.setText(ishaJamah);

                    TextView jbeg = (TextView)findViewById(R.id.jumuah_begins);
                    jbeg.setText(jumuahBegins);

                    TextView jjamah = (TextView)findViewById(R.id.jumuah_jamah);
                    jjamah.setText(jumuahJamah);

                    TextView jjamah2 = (TextView)findViewById(R.id.jumuah_jamah2);
                    jjamah2.setText(jumuahJamah2);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Async task class to get json by making HTTP call
     */
    private class GetAlarmJsonData extends AsyncTask<String, String, JSONObject> {
        /**
         * This field hides the activity's url inside the task. doInBackground appends the query
         * string to it once, since an AsyncTask instance can only be executed once.
         */
        String url = "http://app.timetable.example/client/mosque/azan_alarm_data.php";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Azan Time
            SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);

            // Each prayer flag defaults to true and daylight saving to false when the user never
            // set them. They are read on the UI thread before the background request uses them.
            enable_fajr_azan = defaultPreferences.getBoolean("key_auto_azan_fajr", true);
            enable_zuhr_azan = defaultPreferences.getBoolean("key_auto_azan_zuhr", true);
            enable_asr_azan = defaultPreferences.getBoolean("key_auto_azan_asr", true);
            enable_magrib_azan = defaultPreferences.getBoolean("key_auto_azan_magrib", true);
            enable_isha_azan = defaultPreferences.getBoolean("key_auto_azan_isha", true);
            enable_daylight_saving = defaultPreferences.getBoolean("key_daylight_saving", false);

            Toast.makeText(getApplicationContext(), "Syncing Adhan Time...", Toast.LENGTH_SHORT).show();

        }

        @Override
        protected JSONObject doInBackground(String... arg0) {
            HttpHandler sh = new HttpHandler();
            // Example: with only zuhr turned off, the query is
            // ?fajr=true&zuhr=false&asr=true&magrib=true&isha=true&dst=false.
            url = url + "?fajr=" + enable_fajr_azan + "&zuhr=" + enable_zuhr_azan
                    + "&asr=" + enable_asr_azan + "&magrib=" + enable_magrib_azan
                    + "&isha=" + enable_isha_azan + "&dst=" + enable_daylight_saving;

            // Making a request to url and getting response
            String jsonAlarmData = sh.makeServiceCall(url);
            Log.e(TAG, "Response from url: " + jsonAlarmData);

            if (jsonAlarmData != null) {
                try {
                    return new JSONObject(jsonAlarmData);
                } catch (final JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),
                                    "Something went wrong. Couldn't parse data.", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } else {
                Log.e(TAG, "Couldn't get data from server.");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),
                                "Something went wrong. Couldn't get data from server.", Toast.LENGTH_LONG).show();
                    }
                });
            }

            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // Nothing to schedule when the request or parsing failed
            if (result == null) {
                return;
            }
            /**
             * Scheduling alarms from the parsed JSON data
             * */
            try {

                // AZAN DATA
                azanData = result.getJSONArray("azan");

                // The azan array is positional. Indexes 0 to 4 hold one object per prayer, with
                // its time list under the prayer's name, and 5 to 9 hold the matching bj lists.
                // Fewer than ten entries throws here, and nothing is scheduled or synced.
                JSONObject fajrData = azanData.getJSONObject(0);
                JSONObject zuhrData = azanData.getJSONObject(1);
                JSONObject asrData = azanData.getJSONObject(2);
                JSONObject magribData = azanData.getJSONObject(3);
                JSONObject ishaData = azanData.getJSONObject(4);

                azan_fajr = fajrData.getJSONArray("fajr");
                azan_zuhr = zuhrData.getJSONArray("zuhr");
                azan_asr = asrData.getJSONArray("asr");
                azan_magrib = magribData.getJSONArray("magrib");
                azan_isha = ishaData.getJSONArray("isha");

                // Each bj list is read at the same index as its time list, so it must be at least
                // as long. Otherwise getJSONObject throws partway through, after the earlier
                // alarms have already been set.
                JSONObject fajrBjData = azanData.getJSONObject(5);
                JSONObject zuhrBjData = azanData.getJSONObject(6);
                JSONObject asrBjData = azanData.getJSONObject(7);
                JSONObject magribBjData = azanData.getJSONObject(8);
                JSONObject ishaBjData = azanData.getJSONObject(9);

                fajr_bj = fajrBjData.getJSONArray("fajr_bj");
                zuhr_bj = zuhrBjData.getJSONArray("zuhr_bj");
                asr_bj = asrBjData.getJSONArray("asr_bj");
                magrib_bj = magribBjData.getJSONArray("magrib_bj");
                isha_bj = ishaBjData.getJSONArray("isha_bj");

                // Alarm ids come in blocks per prayer: fajr 1000+i, zuhr 2000+i, asr 3000+i,
                // magrib 4000+i, isha 5000+i. More than 1000 times for one prayer would run into
                // the next block. The same id on a later sync replaces that pending alarm.
                int fajr = 1000;
                for (int i = 0; i < azan_fajr.length(); i++) {
                    Integer alarmId = fajr + i;

                    String date = azan_fajr.getJSONObject(i).getString("time");
                    String bj = fajr_bj.getJSONObject(i).getString("bj");

                    // The time is colon-separated as year, month, day, hour, minute, with month
                    // counted from 1. Each part is trimmed, so spaces around the colons still
                    // parse; an hour part of " 06" becomes 6.
                    String[] dateParts = date.split(":");
                    Integer year = Integer.valueOf(dateParts[0].trim());
                    Integer month = Integer.valueOf(dateParts[1].trim());
                    Integer day = Integer.valueOf(dateParts[2].trim());
                    Integer hour = Integer.valueOf(dateParts[3].trim());
                    Integer minute = Integer.valueOf(dateParts[4].trim());

                    // Setup AlarmManager
                    setupAlarm(alarmId, year, month, day, hour, minute, bj);
                }

                // Parsed the same way as fajr, with ids starting at 2000.
                int zuhr = 2000;
                for (int i = 0; i < azan_zuhr.length(); i++) {
                    Integer alarmId = zuhr + i;

                    String date = azan_zuhr.getJSONObject(i).getString("time");
                    String bj = zuhr_bj.getJSONObject(i).getString("bj");

                    String[] dateParts = date.split(":");
                    Integer year = Integer.valueOf(dateParts[0].trim());
                    Integer month = Integer.valueOf(dateParts[1].trim());
                    Integer day = Integer.valueOf(dateParts[2].trim());
                    Integer hour = Integer.valueOf(dateParts[3].trim());
                    Integer minute = Integer.valueOf(dateParts[4].trim());

                    // Setup AlarmManager
                    setupAlarm(alarmId, year, month, day, hour, minute, bj);
                }

                int asr = 3000;
                for (int i = 0; i < azan_asr.length(); i++) {
                    Integer alarmId = asr + i;

                    String date = azan_asr.getJSONObject(i).getString("time");
                    String bj = asr_bj.getJSONObject(i).getString("bj");

                    String[] dateParts = date.split(":");
                    Integer year = Integer.valueOf(dateParts[0].trim());
                    Integer month = Integer.valueOf(dateParts[1].trim());
                    Integer day = Integer.valueOf(dateParts[2].trim());
                    Integer hour = Integer.valueOf(dateParts[3].trim());
                    Integer minute = Integer.valueOf(dateParts[4].trim());

                    // Setup AlarmManager
                    setupAlarm(alarmId, year, month, day, hour, minute, bj);
                }

                int magrib = 4000;
                for (int i = 0; i < azan_magrib.length(); i++) {
                    Integer alarmId = magrib + i;

                    String date = azan_magrib.getJSONObject(i).getString("time");
                    String bj = magrib_bj.getJSONObject(i).getString("bj");

                    String[] dateParts = date.split(":");
                    Integer year = Integer.valueOf(dateParts[0].trim());
                    Integer month = Integer.valueOf(dateParts[1].trim());
                    Integer day = Integer.valueOf(dateParts[2].trim());
                    Integer hour = Integer.valueOf(dateParts[3].trim());
                    Integer minute = Integer.valueOf(dateParts[4].trim());

                    // Setup AlarmManager
                    setupAlarm(alarmId, year, month, day, hour, minute, bj);
                }

                // The last block. sync_date is written only after all five loops finish.
                int isha = 5000;
                for (int i = 0; i < azan_isha.length(); i++) {
                    Integer alarmId = isha + i;

                    String date = azan_isha.getJSONObject(i).getString("time");
                    String bj = isha_bj.getJSONObject(i).getString("bj");

                    String[] dateParts = date.split(":");
                    Integer year = Integer.valueOf(dateParts[0].trim());
                    Integer month = Integer.valueOf(dateParts[1].trim());
                    Integer day = Integer.valueOf(dateParts[2].trim());
                    Integer hour = Integer.valueOf(dateParts[3].trim());
                    Integer minute = Integer.valueOf(dateParts[4].trim());

                    // Setup AlarmManager
                    setupAlarm(alarmId, year, month, day, hour, minute, bj);
                }

                // Synced: no more requests today
                editor.putString("sync_date", new SimpleDateFormat("dd-MM-yyyy").format(Calendar.getInstance().getTime()));
                // Reached only when every array and time string parsed. A JSONException skips this
                // commit: alarms set before the failure stay scheduled, and the next launch syncs
                // again.
                editor.commit();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Schedules one exact wake-up broadcast to OnAlarmReceive at the given local date and time. It
     * then stores bj in the options file under the same string key that is sent as the id extra,
     * so the two are joined by the alarm id.
     */
    private void setupAlarm(int alarmId,int year, int month, int day, int hour, int minute, String bj) {
        AlarmManager alarmManager;
        PendingIntent pendingIntent;
        Intent intent;

        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        intent = new Intent(getBaseContext(), OnAlarmReceive.class);

        // Send AlarmID
        String aID = Integer.valueOf(alarmId).toString();
        intent.putExtra("id", aID);

        // The request code alarmId makes each id a separate PendingIntent. A later call with the
        // same id returns the same one, and FLAG_UPDATE_CURRENT refreshes its extras, so
        // rescheduling replaces the alarm instead of adding another. FLAG_IMMUTABLE is required
        // for PendingIntents on Android 12 and later.
        pendingIntent = PendingIntent.getBroadcast(this, alarmId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Log.d(TAG, "Setup the azan alarm # " + alarmId);

        // Starts from now and overwrites every field, so the device's default time zone applies.
        // Calendar.MONTH counts from zero, hence month - 1: month 3 from the server becomes index
        // 2, which is March. Seconds and milliseconds are zeroed so the alarm fires on the minute.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DATE, day);
        calendar.set(Calendar.MONTH, (month - 1 ));
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // Check permission to schedule exact alarm (API 31+)
        Boolean canScheduleExactAlarm = true;
        // On Android 12 and later, exact alarms need the user's permission. Without it no alarm is
        // set for this id, but bj is still saved below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            canScheduleExactAlarm = alarmManager.canScheduleExactAlarms();
        }

        if (canScheduleExactAlarm) {
            // RTC_WAKEUP uses wall-clock time and wakes the device, and AllowWhileIdle lets it
            // fire during Doze. A time already in the past is delivered right away.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }


        // Saving it in a preference.
        editor = sharedPreferences.edit();
        editor.putString(aID, bj);
        editor.apply();
    }

    /**
     * Stays silent when offline; no dialog or toast appears.
     */
    public void checkForUpdate () {
        if (isNetworkAvailable(this)) {
            new GetAppUpdate().execute();
        }
    }

    private class GetAppUpdate extends AsyncTask<String, String, JSONObject> {
        /**
         * Kept as a field so onPostExecute can check the raw response as well as the parsed
         * object.
         */
        String jsonStr;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... arg0) {
            HttpHandler sh = new HttpHandler();
            // Making a request to url and getting response
            String versionURL = "http://app.timetable.example/client/mosque/update_check.php";
            jsonStr = sh.makeServiceCall(versionURL);
            Log.e(TAG, "Response from url: " + jsonStr);

            if (jsonStr != null) {
                try {
                    return new JSONObject(jsonStr);
                } catch (final JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            } else {
                Log.e(TAG, "Couldn't get data from server.");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }

            return null;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);

            // Needs both a raw response and a parsed object; either being null skips the check
            // without showing anything.
            if (jsonStr != null && result != null) {
                try {
                    JSONArray versionData = result.getJSONArray("version");

                    for (int i = 0; i < 1; i++) {
                        JSONObject c = versionData.getJSONObject(i);

                        // Compared as exact strings with the installed version from Utils. Any
                        // difference, whether the server value is older or newer, opens the update
                        // dialog.
                        String latestVersion = c.getString("android");
                        String currentVersion = Utils.getAppVersion(MainActivity.this);

                        if (!latestVersion.equals(currentVersion)) {
                            openUpdateDialog(latestVersion);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Cancelable, unlike the other dialogs here. Update Now opens the store listing with
     * ACTION_VIEW, and Later only closes the dialog.
     */
    public void openUpdateDialog (String version) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.DialogTheme);

        // set title
        alertDialogBuilder.setTitle("App Update Available");

        // set dialog message
        alertDialogBuilder
                .setMessage("A new version (" + version + ") of this app is available on Play Store.")
                .setCancelable(true)
                .setNegativeButton("Later",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton("Update Now",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        String url = "https://play.google.com/store/apps/details?id=uk.co.norsanor.masjideghosia";
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();

    }

}
