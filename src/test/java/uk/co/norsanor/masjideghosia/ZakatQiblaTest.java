/*
 * Checks the zakat calculator and the Qibla compass screens. calculate() types eight values into
 * the fields in FIELDS order, clicks calculate and returns the result dialog. The zakat test then
 * reads the net total from the screen and the zakat from the dialog. The compass tests feed an
 * orientation sensor event through the shadow SensorManager and check that the listener is
 * registered only while the activity is resumed. They also check that a notice appears when there
 * is no sensor.
 */
package uk.co.norsanor.masjideghosia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ZakatQiblaTest {
    // Owned, then owed.
    private static final int[] FIELDS = {R.id.t5, R.id.t6, R.id.t7, R.id.t20, R.id.t25,
            R.id.t26, R.id.t27, R.id.t28};

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * values must have at least FIELDS.length entries, taken one per field in order.
     */
    private static Dialog calculate(Activity a, String... values) {
        for (int i = 0; i < FIELDS.length; i++) {
            ((TextView) a.findViewById(FIELDS[i])).setText(values[i]);
        }
        a.findViewById(R.id.calculate).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void zakatCalculatesAndResets() {
        Activity a = Robolectric.buildActivity(ZakatActivity.class).setup().get();
        // Empty (or a lone ".") counts as 0; a net below 0 gives zakat 0.
        Dialog d = calculate(a, "100", ".", "", "", "", "250", "", "");
        // The first five fields count as owned and the last three as owed: 100 - 250 = -150.00.
        assertEquals("-150.00", text(a.findViewById(R.id.total_value)));
        assertEquals("Zakat due: 0.00", text(d.findViewById(R.id.result)));

        d = calculate(a, "1000", "200.5", "50", "300", "49.5", "100", "50.5", "49.5");
        // Owned is 1000 + 200.5 + 50 + 300 + 49.5 = 1600 and owed is 100 + 50.5 + 49.5 = 200, so
        // the net is 1400.00; zakat 35.00 is 2.5% of that.
        assertEquals("1400.00", text(a.findViewById(R.id.total_value)));
        assertEquals("Zakat due: 35.00", text(d.findViewById(R.id.result)));
        d.findViewById(R.id.ok).performClick();
        assertFalse(d.isShowing());

        // Reset empties every field and the total.
        a.findViewById(R.id.reset).performClick();
        for (int id : FIELDS) {
            assertEquals("", text(a.findViewById(id)));
        }
        assertEquals("", text(a.findViewById(R.id.total_value)));
    }

    @Test
    public void compassFollowsHeadingWhileResumed() {
        SensorManager sm =
                RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        // The orientation sensor is added before the activity is built, so it exists when setup
        // registers the listener.
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sm).addSensor(sensor);
        ActivityController<QiblaActivity> c = Robolectric.buildActivity(QiblaActivity.class);
        QiblaActivity a = c.setup().get();
        assertTrue(shadowOf(sm).hasListener(a));

        shadowOf(sm).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensor, new float[] {270, 0, 0}).build());
        assertEquals("Heading: 270 degrees", text(a.findViewById(R.id.tvHeading)));
        // A values[0] of 270 gives the heading text and a compass rotation of -270, the negated
        // heading.
        assertEquals(-270f, a.findViewById(R.id.imageViewCompass).getRotation(), 0f);

        c.pause();
        assertFalse(shadowOf(sm).hasListener(a));
    }

    @Test
    public void noSensorSaysUnavailable() {
        // No sensor is added in this test, and the screen must then show the unavailable notice.
        Activity a = Robolectric.buildActivity(QiblaActivity.class).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.sensor_unavailable).getVisibility());
    }
}
