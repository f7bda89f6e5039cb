/*
 * Reads the names.txt asset into one map per line, then shows the maps as a two-text list through
 * CustomAdapter, numbered in file order.
 */
package uk.co.norsanor.masjideghosia;

import android.os.Bundle;
import android.widget.ListView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The 99 Names of Allah with their meanings, one "name|meaning" line each in names.txt.
 */
public class NamesActivity extends TitledActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_names, "99 Names");

        ArrayList<HashMap<String, String>> names = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(getAssets().open("names.txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // split takes a regex, so the bar is escaped. Each line needs text after the bar:
                // "A" or "A|" gives one part, and parts[1] then throws.
                String[] parts = line.split("\\|");
                HashMap<String, String> row = new HashMap<>();
                // The number is the count of rows already read plus one, so the third line shows
                // as "3. " followed by its name.
                row.put("name", (names.size() + 1) + ". " + parts[0]);
                row.put("meaning", parts[1]);
                names.add(row);
            }
        } catch (IOException e) {
            // A missing or unreadable asset stops the screen with an unchecked exception rather
            // than showing an empty list.
            throw new IllegalStateException("names.txt is missing", e);
        }

        ListView listView = (ListView) findViewById(android.R.id.list);
        // The keys "name" and "meaning" map, in order, onto title1 and textView2 of each row
        // layout.
        listView.setAdapter(new CustomAdapter(this, names, R.layout.row_listview_full_time,
                new String[]{"name", "meaning"}, new int[]{R.id.title1, R.id.textView2}));
    }
}
