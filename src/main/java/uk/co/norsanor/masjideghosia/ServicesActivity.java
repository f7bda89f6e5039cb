/*
 * Shows the static activity_services layout under the toolbar that TitledActivity sets up, titled
 * "Services".
 */
package uk.co.norsanor.masjideghosia;

import android.os.Bundle;

public class ServicesActivity extends TitledActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services, "Services");
    }
}
