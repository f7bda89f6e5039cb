/*
 * Shows a compass that follows the device's orientation sensor. On each reading it prints the
 * heading in degrees and turns the compass image by the negative of that heading. The listener is
 * registered in onResume and removed in onPause, so readings arrive only while the screen is in
 * front.
 */
package uk.co.norsanor.masjideghosia;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Compass: the image turns against the heading of the device's orientation sensor.
 */
public class QiblaActivity extends TitledActivity implements SensorEventListener {

    private SensorManager sensorManager;
    private Sensor orientation;
    private ImageView compass;
    private TextView tvHeading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qibla, "Qibla");

        compass = (ImageView) findViewById(R.id.imageViewCompass);
        tvHeading = (TextView) findViewById(R.id.tvHeading);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Null when the device has no such sensor. The listener is then never registered, and only
        // the unavailable notice shows.
        orientation = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (orientation == null) {
            findViewById(R.id.sensor_unavailable).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (orientation != null) {
            sensorManager.registerListener(this, orientation, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Also runs when nothing was registered; it stops readings and rotation while the screen
        // is paused.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0] is the azimuth in degrees from north, and Math.round turns 89.6 into 90.
        int degree = Math.round(event.values[0]);
        tvHeading.setText("Heading: " + degree + " degrees");
        // Turning by the negative heading keeps the image's north toward real north. Facing 90
        // degrees (east) turns the image 90 degrees anticlockwise.
        compass.setRotation(-degree);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
