/*
 * Shows activity_donate under the titled toolbar; the only code beyond the layout is the pay
 * button's click handler.
 */
package uk.co.norsanor.masjideghosia;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

/**
 * How to donate to the mosque; the pay button opens the donation page.
 */
public class DonateActivity extends TitledActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donate, "Donate");

        // Each press starts an ACTION_VIEW intent for the web address, so the system picks the app
        // that opens it, and this screen stays below it in the back stack.
        findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://mosque.example/donate")));
            }
        });
    }
}
