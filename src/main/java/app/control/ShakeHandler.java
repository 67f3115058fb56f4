/*
 * Receives shakes from a ShakeDetector and routes each one. On an ExplorationFragment it toggles
 * exploration; otherwise it toggles exploration monitoring. It then passes the shake to
 * ShakeAddingPointManager for block-point and route-point actions. A single instance holds the
 * detector and a weak reference to the current MainActivity.
 */
package app.control;

import androidx.fragment.app.Fragment;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.events.PrefsChanged;
import pl.com.tt.seeingasistantmove.features.MainActivity;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;

import app.sensor.ShakeDetector;

import exploration.ExplorationMonitor;

import app.callbacks.ExplorationFragment;

public class ShakeHandler implements ShakeDetector.ShakeListener {

    private static ShakeHandler instance;
    private final ShakeDetector shakeDetector;
    /**
     * Weak so a destroyed activity can be collected; onShake checks for null.
     */
    private WeakReference<MainActivity> activityRef;

    private ShakeHandler(MainActivity activity) {
        activityRef = new WeakReference<>(activity);
        shakeDetector = new ShakeDetector(SAMove.getAppContext());
        shakeDetector.setListener(this);
    }

    /**
     * The activity is used only on first creation; later calls keep the old reference until
     * setActivity replaces it.
     */
    public static ShakeHandler getInstance(MainActivity activity) {
        if (instance == null) {
            instance = new ShakeHandler(activity);
        }
        return instance;
    }

    /**
     * Also starts the detector, which the constructor does not do, so no shake is detected before
     * this call.
     */
    public void setActivity(MainActivity activity) {
        activityRef = new WeakReference<>(activity);
        shakeDetector.start();
    }

    @Override
    public void onShake() {
        MainActivity activity = activityRef.get();

        if (activity != null) {
            Fragment fragment = activity.getCurrentFragment();
            if (fragment instanceof ExplorationFragment
                    && PrefsUtils.getBoolean("SHAKE")
                    && PrefsUtils.getBoolean("SHAKE_EXPLORATION_ENABLED")
            ) {
                ((ExplorationFragment) fragment).toggleExploration();
            } else {
                // Flips "monitoring_exploration", announces the new state and posts PrefsChanged.
                if (PrefsUtils.getBoolean("monitor_enabled", true) && PrefsUtils.getBoolean("SHAKE") && PrefsUtils.getBoolean("SHAKE_MONITOR_EXPLORATION_ENABLE")) {

                    PrefsUtils.putBoolean("monitoring_exploration", !PrefsUtils.getBoolean("monitoring_exploration", false));
                    ExplorationMonitor.Companion.getOrCreate().announceStatus();
                    EventBus.getDefault().post(new PrefsChanged());
                }
            }
        }

        // Each manager decides from the fragment whether to act. With no activity, only the
        // route-point check runs, with a null fragment.
        if (activity != null) {
            ShakeAddingPointManager.addBlockPointOnShake(activity.getCurrentFragment());
            ShakeAddingPointManager.addPointOnShake(activity.getCurrentFragment());
        } else {
            ShakeAddingPointManager.addPointOnShake(null);
        }
    }
}
