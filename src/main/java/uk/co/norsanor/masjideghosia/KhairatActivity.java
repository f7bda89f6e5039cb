/*
 * Lists the sections of Dalail ul Khairat and related prayers as buttons, all handled by one
 * onClick. That method maps the pressed button to a display title and a PDF asset name and sends
 * both to KhairatPdfReaderActivity as intent extras. The reader loads that asset and shows the
 * title on its toolbar. Adding a section needs a button in the layout, a listener line in onCreate
 * and a branch in onClick.
 */
package uk.co.norsanor.masjideghosia;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class KhairatActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_khairat);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.baseline_arrow_back_white_24);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView custom_title = (TextView) findViewById(R.id.custom_title);
        custom_title.setText("Dalail ul Khairat");

        // One local reference is reused for every button, since each button only needs its
        // listener set and is never used again here.
        Button btn;

        btn = (Button)findViewById(R.id.opening_dua);
        btn.setOnClickListener(this);

        btn = (Button)findViewById(R.id.asma_ul_husna);
        btn.setOnClickListener(this);

        btn = (Button)findViewById(R.id.asma_un_nabi);
        btn.setOnClickListener(this);

        btn = (Button)findViewById(R.id.monday);
        btn.setOnClickListener(this);

        btn = (Button)findViewById(R.id.tuestday);
        btn.setOnClickListener(this);

        btn = (Button)findViewById(R.id.wednesday);
        btn.setOnClickListener(this);

        btn = (Button)findViewById(R.id.thursday);
        btn.setOnClickListener(this);

        btn = (Button)findViewById(R.id.friday);
        btn.setOnClickListener(this);

        btn = (Button)findViewById(R.id.saturday);
        btn.setOnClickListener(this);

        btn = (Button)findViewById(R.id.sunday);
        btn.setOnClickListener(this);

        btn = (Button)findViewById(R.id.durood_akseer);
        btn.setOnClickListener(this);

        btn = (Button)findViewById(R.id.bashair);
        btn.setOnClickListener(this);

        btn = (Button)findViewById(R.id.hizb);
        btn.setOnClickListener(this);

        btn = (Button)findViewById(R.id.wazaif);
        btn.setOnClickListener(this);

        btn = (Button)findViewById(R.id.dua_for_all);
        btn.setOnClickListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar back arrow finishes the screen; with no break, the switch simply ends and
        // the superclass still handles the item.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View v) {

        // One reader intent is built for any click; the branches below only fill in its two
        // extras.
        Intent intent = new Intent(this, KhairatPdfReaderActivity.class);
        // Both stay null if the clicked id matches no branch, and the reader is then started with
        // null extras.
        String pdf = null;
        String title = null;
        int id = v.getId();
        if (id == R.id.opening_dua) {
            title = "Opening Dua";
            pdf = "Opening_Dua.pdf";
        } else if (id == R.id.asma_ul_husna) {
            title = "Al Asma ul Husna";
            pdf = "Al_Asma_ul_Husna.pdf";
        } else if (id == R.id.asma_un_nabi) {
            title = "Al Asma un Nabi";
            pdf = "Al_Asma_un_Nabi.pdf";
        } else if (id == R.id.monday) {
            title = "Monday";
            pdf = "02_Monday.pdf";
        } else if (id == R.id.tuestday) {
            title = "Tuesday";
            pdf = "03_Tuesday.pdf";
        } else if (id == R.id.wednesday) {
            title = "Wednesday";
            pdf = "04_Wednesday.pdf";
        } else if (id == R.id.thursday) {
            title = "Thursday";
            pdf = "05_Thursday.pdf";
        } else if (id == R.id.friday) {
            title = "Friday";
            pdf = "06_Friday.pdf";
        } else if (id == R.id.saturday) {
            title = "Saturday";
            pdf = "07_Saturday.pdf";
        } else if (id == R.id.sunday) {
            title = "Sunday";
            pdf = "08_Sunday.pdf";
        } else if (id == R.id.durood_akseer) {
            title = "Durood Akseer e Azam";
            pdf = "Durood_Akseer_e_Azam.pdf";
        } else if (id == R.id.bashair) {
            title = "Bashair al-Khayrat";
            pdf = "Bashaerul_Khairat.pdf";
        } else if (id == R.id.hizb) {
            title = "Hizb al-Bahr";
            pdf = "Hizb_al_Bahr.pdf";
        } else if (id == R.id.wazaif) {
            title = "Daily Wazaif";
            pdf = "Wadhaif_Imam_Yusuf_al_Nabhani.pdf";
        } else if (id == R.id.dua_for_all) {
            title = "Dua for all calamities";
            pdf = "Dua_for_all Calamities.pdf";
        }
        // The keys title and pdf are the ones KhairatPdfReaderActivity reads in its onCreate.
        intent.putExtra("title", title);
        intent.putExtra("pdf", pdf);
        startActivity(intent);
    }
}
