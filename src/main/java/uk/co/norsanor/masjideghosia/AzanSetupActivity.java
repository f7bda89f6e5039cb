/*
 * Shows activity_setup_azan under the shared toolbar. The Adhan choices made there are saved by
 * the SettingsFragment that this layout holds.
 */
package uk.co.norsanor.masjideghosia;

import android.os.Bundle;

/**
 * Opened by the first-run Adhan question: the user picks the Adhan choices of the settings.
 */
public class AzanSetupActivity extends TitledActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_azan, "Adhan Reminder");
    }
}
