/*
 * Works out zakat on the Calculate button: sums the owned fields and the owed fields, shows the
 * net amount in total_value and the zakat on it in a dialog. Reset empties every field and the
 * total. The activity itself is the click listener for both buttons and tells them apart by view
 * id.
 */
package uk.co.norsanor.masjideghosia;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Locale;

/**
 * Zakat calculator: 2.5% of what one owns less what one owes. An empty field counts as 0.
 */
public class ZakatActivity extends TitledActivity implements View.OnClickListener {

    // What one owns, then what one owes.
    private final int[] owned = {R.id.t5, R.id.t6, R.id.t7, R.id.t20, R.id.t25};
    /**
     * Ids of the EditTexts that sum reads and Reset clears; a field counts only while its id is in
     * one of these arrays.
     */
    private final int[] owed = {R.id.t26, R.id.t27, R.id.t28};

    private TextView totalValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zakat, "Zakat Calculator");

        totalValue = (TextView) findViewById(R.id.total_value);
        findViewById(R.id.calculate).setOnClickListener(this);
        findViewById(R.id.reset).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.calculate) {
            // Example: owned 1000 and 500 with 300 owed give net 1200 and zakat 30.00.
            double net = sum(owned) - sum(owed);
            // A zero or negative net gives zakat 0, while total_value still shows the negative
            // net.
            double zakat = net > 0 ? net * 0.025 : 0;
            // Locale.UK fixes the decimal separator as '.', with two places, so 1200 shows as
            // 1200.00.
            totalValue.setText(String.format(Locale.UK, "%.2f", net));

            // A new dialog is built on every Calculate press, and its ok button dismisses it.
            final Dialog result = new Dialog(this, R.style.DialogTheme);
            result.setContentView(R.layout.calc_result_window);
            TextView resultText = (TextView) result.findViewById(R.id.result);
            resultText.setText(String.format(Locale.UK, "Zakat due: %.2f", zakat));
            result.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    result.dismiss();
                }
            });
            result.show();
        } else if (v.getId() == R.id.reset) {
            for (int id : owned) {
                ((EditText) findViewById(id)).setText("");
            }
            for (int id : owed) {
                ((EditText) findViewById(id)).setText("");
            }
            totalValue.setText("");
        }
    }

    private double sum(int[] fields) {
        double total = 0;
        for (int id : fields) {
            // trim drops surrounding spaces, so " 12 " reads as 12.
            String value = ((EditText) findViewById(id)).getText().toString().trim();
            // A decimal field lets a lone "." through; like an empty field it counts as 0.
            if (!value.isEmpty() && !value.equals(".")) {
                total += Double.parseDouble(value);
            }
        }
        return total;
    }
}
