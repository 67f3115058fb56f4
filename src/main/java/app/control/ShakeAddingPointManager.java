/*
 * Turns a shake into a delayed action that can be cancelled within ten seconds: either adding the
 * current GPS position to the route being recorded, or toggling the block state of the next
 * tracked point. Each action has its own static flags and Timer. A first shake announces the
 * pending action and schedules a TimerTask, after a location fix in the route case. A second shake
 * while the action is active cancels the Timer and announces the abort. Feedback runs through
 * TaskRunner: spoken with AlertUtils when the screen is interactive, otherwise with TTSUtils, then
 * a vibration pattern.
 */
package app.control;

import android.content.Context;
import android.location.Location;
import android.os.PowerManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import app.location.GpsLocationManager;
import app.location.LocationProvider;
import app.location.NoOpLocationListener;
import app.storage.RouteDatabaseHelper;
import app.tracking3.TrackedPointsFragment;
import app.util3.AlertUtils;
import app.util3.NotificationsManager;
import app.util3.TTSUtils;

import app.tasks.TaskRunner;

import java.util.Timer;
import java.util.TimerTask;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.models.tracked_points.TrackedPoint;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

import analytics.Analytics;

public class ShakeAddingPointManager {

    /**
     * Set while waiting for a location fix; shakes in that time are ignored.
     */
    private static boolean locationRequested = false;
    /**
     * Set from the fix until the add-to-route task runs; a shake while set aborts the add.
     */
    private static boolean addToRouteActive = false;
    /**
     * True only while the block-point action is being set up, and cleared right after scheduling.
     */
    private static boolean blockPointRequested = false;
    /**
     * Set from the first block-point shake until the task runs or the action is aborted.
     */
    private static boolean blockPointActive = false;

    /**
     * Each scheduling installs a new Timer, because a cancelled Timer takes no further tasks.
     */
    private static Timer routeTimer = new Timer();
    private static Timer blockPointTimer = new Timer();

    // region getters/setters
    static Timer getBlockPointTimer() {
        return blockPointTimer;
    }

    static boolean isBlockPointActive() {
        return blockPointActive;
    }

    static boolean isAddToRouteActive() {
        return addToRouteActive;
    }

    static Timer getRouteTimer() {
        return routeTimer;
    }

    static void setBlockPointRequested(boolean blockPointRequested) {
        ShakeAddingPointManager.blockPointRequested = blockPointRequested;
    }

    static void setBlockPointActive(boolean blockPointActive) {
        ShakeAddingPointManager.blockPointActive = blockPointActive;
    }

    static void setLocationRequested(boolean locationRequested) {
        ShakeAddingPointManager.locationRequested = locationRequested;
    }

    static void setAddToRouteActive(boolean addToRouteActive) {
        ShakeAddingPointManager.addToRouteActive = addToRouteActive;
    }

    static void setRouteTimer(Timer routeTimer) {
        ShakeAddingPointManager.routeTimer = routeTimer;
    }
    // endregion

    // region feedback
    static void feedbackResource(int stringResource, boolean screenOn, long[] vibratePattern) {
        feedbackForResource(stringResource, screenOn, vibratePattern);
    }

    static void feedbackText(String text, boolean screenOn, long[] vibratePattern) {
        feedbackTextAsync(text, screenOn, vibratePattern);
    }
    // endregion

    // region public api
    public static void addBlockPointOnShake(@Nullable Fragment currentFragment) {
        // Requires shaking, block-point shaking and unsuspended tracking, and acts only on a
        // visible TrackedPointsFragment.
        Analytics.log("ShakeAddingPointManager", "addBlockPointOnShake");
        if (PrefsUtils.getBoolean("SHAKE")
                && PrefsUtils.getBoolean("SHAKE_BLOCK_POINT_ENABLED")
                && !SAMove.getTrackingStructure().isTrackingSuspended()) {

            boolean screenOn = isScreenOn();

            TrackedPoint nextTrackedPoint;

            // only if tracking set is visible
            nextTrackedPoint = SAMove.getTrackingStructure().getNextTrackedPoint();
            if (!isFragmentOfType(currentFragment, TrackedPointsFragment.class)) {
                return;
            }
            // Aborting clears the flag and cancels the pending task's Timer.
            if (blockPointActive) {
                blockPointTimer.cancel();
                blockPointActive = false;
                blockPointRequested = false;
                if (nextTrackedPoint != null && SAMove.getTrackingStructure().containsBlockPoint(nextTrackedPoint)) {
                    feedbackForResource(R.string.aborted_unlocking_block_point, screenOn, new long[]{1000, 400, 200, 400});
                } else {
                    feedbackForResource(R.string.aborted_adding_block_point, screenOn, new long[]{1000, 400, 200, 400});
                }
                return;
            }

            if (blockPointRequested) {
                return;
            }
            blockPointRequested = true;
            blockPointActive = true;
            // With no next tracked point, both flags stay set after this return, so the next shake
            // takes the abort branch.
            if (nextTrackedPoint == null) {
                return;
            }
            int index = SAMove.getTrackingStructure().getNextTrackedPointIndex();
            if (SAMove.getTrackingStructure().containsBlockPoint(nextTrackedPoint)) {
                // The wording depends on the point's current state; index is its position in the
                // tracking set.
                feedbackTextAsync(SAMove.getAppContext().getString(R.string.current_active_point_will_be_unlocked_in_ten_second, index), screenOn, new long[]{0, 1500});
            } else {
                feedbackTextAsync(SAMove.getAppContext().getString(R.string.current_active_point_will_be_blocked_in_ten_second, index), screenOn, new long[]{0, 1500});
            }

            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // The next point is read again when the task runs, so the point toggled is
                    // whichever is next after ten seconds.
                    if (isBlockPointActive()) {
                        TrackedPoint nextTrackedPoint = SAMove.getTrackingStructure().getNextTrackedPoint();
                        int resourceId;
                        if (nextTrackedPoint != null) {
                            if (SAMove.getTrackingStructure().containsBlockPoint(nextTrackedPoint)) {
                                SAMove.getTrackingStructure().removeBlockPoint(nextTrackedPoint);
                                resourceId = R.string.point_has_been_unblocked;
                            } else {
                                SAMove.getTrackingStructure().addBlockPoint(nextTrackedPoint);
                                resourceId = R.string.point_has_been_blocked;
                            }
                            // Cancelling from inside the task lets this run finish and then ends
                            // the Timer's thread.
                            getBlockPointTimer().cancel();
                            feedbackResource(resourceId, screenOn, new long[]{1000, 400, 200, 400, 200, 400});
                        }
                        setBlockPointRequested(false);
                        setBlockPointActive(false);
                    }
                }
            };
            blockPointTimer = new Timer();
            // 1000 * 10 ms is the ten-second window in which another shake aborts.
            blockPointTimer.schedule(task, 1000 * 10);
            blockPointRequested = false;
        }
    }

    /**
     * Requires shaking, point registering and active recording.
     */
    public static void addPointOnShake(@Nullable Fragment currentFragment) {
        Analytics.log("ShakeAddingPointManager", "addPointOnShake");
        if (PrefsUtils.getBoolean("SHAKE") && PrefsUtils.getBoolean("SHAKE_POINT_REGISTERING_ENABLED") && PrefsUtils.getBoolean("IS_RECORDING")) {
            // if we are on TrackedPointsFragment, when shake detected, we should not add to route, but block or unblock point
            if (PrefsUtils.getBoolean("SHAKE_BLOCK_POINT_ENABLED")
                    && isFragmentOfType(currentFragment, TrackedPointsFragment.class)) {
                // ShakeHandler also calls addBlockPointOnShake for the same shake, so on this
                // fragment the shake toggles a block point rather than adding a route point.
                return;
            }

            if (!LocationProvider.getInstance().isLocationEnabled()) {
                AlertUtils.sayResourceWithContext(SAMove.getAppContext(), R.string.cant_add_point_localization_is_turned_off);
                return;
            }

            boolean screenOn = isScreenOn();

            if (addToRouteActive) {
                routeTimer.cancel();
                addToRouteActive = false;
                locationRequested = false;
                feedbackForResource(R.string.aborted_adding_point_to_route, screenOn, new long[]{1000, 400, 200, 400});
                return;
            }

            if (locationRequested) {
                return;
            }
            locationRequested = true;

            // The position is captured when the fix arrives, and the ten seconds start then, not
            // at the shake.
            NoOpLocationListener locationListener = new NoOpLocationListener() {
                @Override
                public void onLocationChanged(final Location location) {
                    setAddToRouteActive(true);
                    feedbackResource(R.string.current_position_will_be_added_to_route_in_ten_second, screenOn, new long[]{0, 1500});

                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            if (isAddToRouteActive()) {
                                // Stores the captured latitude, longitude and accuracy in the
                                // active route; the returned name starts the spoken confirmation.
                                String name = RouteDatabaseHelper.insertNewUserPointToActiveRoute(location.getLatitude(), location.getLongitude(), location.getAccuracy());
                                getRouteTimer().cancel();
                                feedbackText(name + SAMove.getString2(R.string.added_to_route), screenOn, new long[]{1000, 400, 200, 400, 200, 400});
                                setLocationRequested(false);
                                setAddToRouteActive(false);
                            }
                        }
                    };
                    setRouteTimer(new Timer());
                    getRouteTimer().schedule(task, 1000 * 10);
                    // Clearing locationRequested here lets later shakes reach the addToRouteActive
                    // check and abort.
                    setLocationRequested(false);
                }
            };

            GpsLocationManager.getInstance().requestLocation(locationListener);
        }
    }
    // endregion

    // region private methods
    private static boolean isFragmentOfType(@Nullable Fragment fragment, @NonNull Class<? extends Fragment> clazz) {
        // Null or hidden fragments give false, as does any fragment not an instance of clazz.
        if (fragment != null && fragment.isVisible() && clazz.isInstance(fragment)) {
            return true;
        }
        return false;
    }

    /**
     * Uses PowerManager.isInteractive to choose the speech route in announceNow.
     */
    private static boolean isScreenOn() {
        return ((PowerManager) SAMove.getAppContext().getSystemService(Context.POWER_SERVICE)).isInteractive();
    }

    private static void announceNow(boolean screenOn, String message, long[] vibratePattern) {
        if (screenOn) {
            AlertUtils.sayMessageWithContext(SAMove.getAppContext(), message);
        } else {
            TTSUtils.speak(message);
        }
        NotificationsManager.vibratePattern(vibratePattern, -1);
    }

    private static void feedbackForResource(@StringRes int resId, boolean screenOn, long[] vibratePattern) {
        String message = SAMove.getString2(resId);
        feedbackTextAsync(message, screenOn, vibratePattern);
    }

    /**
     * Feedback goes to TaskRunner rather than the calling thread, which may be a Timer thread or
     * the location callback.
     */
    private static void feedbackTextAsync(@NonNull String message, boolean screenOn, long[] vibratePattern) {
        TaskRunner.getInstance().execute(() -> announceNow(screenOn, message, vibratePattern));
    }
    // endregion
}
