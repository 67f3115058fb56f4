/*
 * Turns accelerometer readings into shake callbacks for a ShakeListener. The constructor loads the
 * threshold from preferences and calls start. start registers with the sensor service and with the
 * EventBus, and stop undoes both. A ShakeGestureForceChanged event reloads the threshold. A
 * reading is scored only if it arrives more than 100 ms after the last scored one. The score is
 * how much the sum of the three axes changed, per millisecond. Four scores above the threshold,
 * with no gap over 500 ms between them, fire one shake, at most once per second.
 */
package app.sensor;

import android.content.Context;
import android.hardware.SensorListener;
import android.hardware.SensorManager;

import de.greenrobot.event.EventBus;

import pl.com.tt.seeingasistantmove.events.ShakeGestureForceChanged;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;

public class ShakeDetector implements SensorListener {

    private long lastForceTime;
    private long lastShakeTime;

    public interface ShakeListener {
        void onShake();
    }

    private ShakeListener listener;
    /**
     * The constructor always replaces this starting value from preferences.
     */
    private int shakeThreshold = 750;
    private long lastUpdateTime;
    /**
     * Starts at -1 on each axis, so the first comparison is against a sum of -3. With
     * lastUpdateTime at zero, diffTime for the first reading is huge and its score is near zero.
     */
    private float lastX = -1.0f;
    private float lastY = -1.0f;
    private float lastZ = -1.0f;
    private int shakeCount = 0;
    private SensorManager sensorManager;
    private final Context context;

    public ShakeDetector(Context context) {
        this.context = context;
        this.shakeThreshold = PrefsUtils.getInt("SHAKE_FORCE", 1125);
        // A stored zero is treated as unset and falls back to 1125.
        if (this.shakeThreshold == 0) {
            this.shakeThreshold = 1125;
        }
        start();
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this, SensorManager.SENSOR_ACCELEROMETER);
            sensorManager = null;
        }
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    public void start() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            // Throwing here also fails the constructor, since it calls start.
            throw new UnsupportedOperationException("Sensors not supported");
        }
        if (!sensorManager.registerListener(this, SensorManager.SENSOR_ACCELEROMETER, SensorManager.SENSOR_DELAY_GAME)) {
            // Clears any partial registration before reporting failure.
            sensorManager.unregisterListener(this, SensorManager.SENSOR_ACCELEROMETER);
            throw new UnsupportedOperationException("Accelerometer not supported");
        }
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onAccuracyChanged(int sensor, int accuracy) {
        // unused
    }

    public void setListener(ShakeListener listener) {
        this.listener = listener;
    }

    /**
     * EventBus finds this method by its onEvent name, so nothing calls it directly.
     */
    @SuppressWarnings("unused")
    public void onEvent(ShakeGestureForceChanged event) {
        shakeThreshold = PrefsUtils.getInt("SHAKE_FORCE", 1125);
        if (shakeThreshold == 0) {
            shakeThreshold = 1125;
        }
    }

    @Override
    public void onSensorChanged(int sensor, float[] values) {
        if (sensor != SensorManager.SENSOR_ACCELEROMETER) {
            return;
        }
        long now = System.currentTimeMillis();

        // A quiet gap of more than 500 ms since the last strong reading starts the count again.
        if ((now - lastForceTime) > 500) {
            shakeCount = 0;
        }

        if ((now - lastUpdateTime) > 100) {
            long diffTime = (now - lastUpdateTime);
            // Example: the axis sum moves from 12 to 2 over 125 ms, giving 10 / 125 * 10000 = 800.
            // That is above 750 but below the default of 1125.
            float speed = Math.abs(values[0] + values[1] + values[2] - lastX - lastY - lastZ) / diffTime * 10000;
            if (speed > shakeThreshold) {
                lastForceTime = now;
                shakeCount += 1;
                // If the fourth force comes within a second of the last shake, the count keeps
                // growing. The next strong reading after the cooldown then fires at once.
                if (shakeCount >= 4 && (now - lastShakeTime) > 1_000) {
                    lastShakeTime = now;
                    shakeCount = 0;
                    if (listener != null) {
                        listener.onShake();
                    }
                }
            }
            // These values update only for scored readings. Readings within 100 ms are dropped,
            // not added up.
            lastUpdateTime = now;
            lastX = values[0];
            lastY = values[1];
            lastZ = values[2];
        }
    }
}
