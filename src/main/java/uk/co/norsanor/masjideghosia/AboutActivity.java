/*
 * Shows the static activity_about layout under the toolbar that TitledActivity sets up, titled
 * "About Us".
 */
package uk.co.norsanor.masjideghosia;

import android.os.Bundle;

public class AboutActivity extends TitledActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about, "About Us");
    }
}
