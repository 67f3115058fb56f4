/*
 * Sensor listener that also has a release step, called when the view model clears its listeners.
 */
package pl.com.tt.seeingasistantmove.features.child_points_fragments_mvp;

import android.hardware.SensorEventListener;

public interface PointsSensorListener extends SensorEventListener {

    void release();
}
