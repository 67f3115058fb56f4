package pl.com.tt.seeingasistantmove.features.child_points_fragments_mvp;

import android.hardware.Sensor;
import android.hardware.SensorEvent;

/**
 * Sensor listener of a view model that holds nothing: readings are ignored and release has
 * nothing to let go of.
 */
public class DefaultSensorListener implements PointsSensorListener {

    @Override
    public void onSensorChanged(SensorEvent event) {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void release() {
    }
}
