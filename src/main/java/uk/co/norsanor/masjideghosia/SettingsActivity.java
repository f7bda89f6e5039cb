/*
 * Shows settings_toolbar under the shared toolbar. The preference screen inside that layout is
 * SettingsFragment, which AzanSetupActivity's layout also holds, so both screens edit the same
 * stored choices.
 */
package uk.co.norsanor.masjideghosia;

import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * The app's settings, kept in the default shared preferences, where MainActivity reads the Adhan
 * choices.
 */
public class SettingsActivity extends TitledActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_toolbar, "Settings");
    }

    /**
     * Shows R.xml.pref_main; settings_toolbar and activity_setup_azan hold it.
     */
    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // PreferenceFragment builds the entries from pref_main and saves each change as the
            // user makes it.
            addPreferencesFromResource(R.xml.pref_main);
        }
    }
}
