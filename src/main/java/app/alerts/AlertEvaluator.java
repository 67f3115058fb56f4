/*
 * Checks each location fix against the tracked points in SAMove's tracking structure and decides
 * whether to raise an alarm, report a reached point, or speak a throttled approach message.
 * checkPointAlerts is the only public entry: it refreshes the points, tests the alarm radius of
 * the next point, then scans un-approached points for one inside the approach radius, and only if
 * none is reached calls announceApproaching. Every spoken text goes through playAlert, which plays
 * a sound and speaks when text to speech is idle, or parks the text in TTSUtils.trackingMsg while
 * it is busy. shouldNotify writes the last message time and position back to preferences, so the
 * throttle state carries across calls.
 */
package app.alerts;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import app.util3.AppUtils;
import app.util3.LocationUtils;
import app.util3.NotificationsManager;
import app.util3.TTSUtils;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.enums.SoundAlarms;
import pl.com.tt.seeingasistantmove.events.ApproachedTrackingPointEvent;
import pl.com.tt.seeingasistantmove.events.TrackedPointsStatusEvent;
import pl.com.tt.seeingasistantmove.models.tracked_points.TrackedPoint;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

/**
 * Holds no fields; all state is read from SAMove, PrefsUtils and the tracked points themselves.
 */
public class AlertEvaluator {

    /**
     * An unset "alarm_radius" passes Integer.MAX_VALUE to shouldTriggerAlarm; a true result fires
     * triggerAlarm and makes checkPointAlerts stop all further checks for this fix.
     */
    private static boolean checkAlarmRadius(double latitude, double longitude, TrackedPoint trackedPoint) {

        int alarmRadius = PrefsUtils.getInt("alarm_radius", Integer.MAX_VALUE);

        if (trackedPoint.shouldTriggerAlarm(new Point(latitude, longitude), alarmRadius)) {
            triggerAlarm(latitude, longitude, trackedPoint);
            return true;
        }

        return false;
    }

    /**
     * Returns true when the point counts as reached, including the silent selected-point case,
     * which stops the caller's scan and suppresses the approach message; false leaves the caller
     * to keep scanning.
     */
    private static boolean checkApproachRadius(
            double latitude,
            double longitude,
            TrackedPoint trackedPoint,
            float accuracy,
            double speedThreshold) {

        // A radius of 0, meaning unset, falls back to the fix accuracy truncated to int, e.g.
        // accuracy 12.7 gives 12.
        int approachRadius = PrefsUtils.getInt("approach_radius", 0);
        if (approachRadius == 0) {
            approachRadius = (int) accuracy;
        }

        // Points at or after the block point are never reached here, and their in-radius flag is
        // left as it was.
        if (SAMove.getTrackingStructure().isBlockPointOrAfter(trackedPoint.getPoint())) {
            return false;
        }

        // Distance is rounded half up before comparing, so 12.5 becomes 13 and falls outside a
        // radius of 12.
        if (Math.round(trackedPoint.getPoint().getDistance()) <= approachRadius) {

            // In monitor mode this returns before the in-radius flag is set, leaving the point to
            // announceApproaching.
            if (PrefsUtils.getBoolean("tracked_point_monitor")) {
                return false;
            }

            trackedPoint.setIsInApproachRadius(true);

            // A selected point with extra points disabled counts as reached without any message,
            // removal or event.
            if (trackedPoint.getPoint().isSelected() && !SAMove.getTrackingStructure().isExtraPointsEnabled()) {
                return true;
            }

            String distance = LocationUtils.getDistanceTextToPoint(trackedPoint.getPoint());

            // With the screen off and screen-off notifications disabled, the point stays flagged
            // in radius but is not removed, and false is returned at the end.
            if (PrefsUtils.getBoolean("NOTIFY_ON_POINT_SCREEN_OFF")
                    || AppUtils.isScreenInteractive()) {

                String info = SAMove.getString2(R.string.you_in_approach_radius)
                        + trackedPoint.getPoint().getName() + ", " + distance;

                if (PrefsUtils.getBoolean("TRACED_DIRECTION_DISABLED")) {
                    info += ", " + LocationUtils.getDirectionText(
                            new Point(latitude, longitude), trackedPoint.getPoint());
                }

                if (PrefsUtils.getBoolean("VIBRATE_ON_POINT")) {
                    NotificationsManager.vibrate(1000);
                }

                // Reaching the last point ends tracking: every tracked point is removed and the
                // finish text is spoken without the triple reached sound.
                if (trackedPoint.equals(SAMove.getTrackingStructure().getLast())) {

                    for (TrackedPoint tp : SAMove.getTrackingStructure().getTrackingPoints()) {
                        removePoint(tp);
                    }

                    info += "." + SAMove.getString2(R.string.msg_tracking_finished);
                    EventBus.getDefault().post(new ApproachedTrackingPointEvent());
                    announce(info, latitude, longitude);
                    return true;
                }

                // Only this point is removed before the next point is looked up for the follow-on
                // part of the message.
                removePoint(trackedPoint);

                TrackedPoint nextPoint = LocationUtils.getNextTrackedPoint();

                if (nextPoint != null
                        && !PrefsUtils.getBoolean("tracked_point_monitor")) {

                    String direction = LocationUtils.getDirectionText(
                            new Point(latitude, longitude),
                            nextPoint.getPoint());

                    String nextPointInfo =
                            ", " + LocationUtils.getDistanceText(
                                    LocationUtils.calculateDistance(
                                            new Point(latitude, longitude),
                                            nextPoint.getPoint()));

                    // "sequence_forced" picks the next-point wording, otherwise the closest-point
                    // wording; both append direction and distance.
                    if (PrefsUtils.getBoolean("sequence_forced")) {
                        info += SAMove.getString2(R.string.next_point_on) + direction + nextPointInfo;
                    } else {
                        info += SAMove.getString2(R.string.closest_point) + direction + nextPointInfo;
                    }

                } else {
                    info += SAMove.getString2(R.string.msg_tracking_finished);
                }
                info += ".";
                // The reached sound is played three times before the text is handed to announce.
                NotificationsManager.playSoundRepeated(SoundAlarms.REACHED_TRACKED_POINT, 3);
                announce(info, latitude, longitude);

                EventBus.getDefault().post(new ApproachedTrackingPointEvent());

                return true;
            }
        } else {

            trackedPoint.setIsInApproachRadius(false);
        }

        return false;
    }

    /**
     * The null check comes before shouldNotify, so a null point never consumes a throttle slot.
     */
    private static void announceApproaching(
            double latitude,
            double longitude,
            TrackedPoint trackedPoint,
            TrackedPoint nextPoint
    ) {

        if (trackedPoint == null) {
            return;
        }

        // shouldNotify already stores the time and position when true, so the early return below
        // still delays the next message.
        if (shouldNotify(latitude, longitude)) {

            String info;
            String closestPointInfo = "";

            String distance = LocationUtils.getDistanceTextToPoint(trackedPoint.getPoint());

            boolean isInPoint = false;

            if (trackedPoint.isInApproachRadius() && PrefsUtils.getBoolean("tracked_point_monitor")) {
                info = SAMove.getString2(R.string.you_are_in_point) + trackedPoint.getPoint().getName();
                isInPoint = true;
            } else {
                // With interval notifications off and cyclical tracking on, nothing is spoken.
                if (!PrefsUtils.getBoolean("notification_interval_enabled") && PrefsUtils.getBoolean("CYCLICAL_TRACKING"))
                    return;

                if (PrefsUtils.getBoolean("TRACED_DIRECTION_DISABLED")) {
                    closestPointInfo = LocationUtils.getDirectionText(
                            new Point(latitude, longitude),
                            trackedPoint.getPoint());
                }

                String nextPointInfo = "";
                if (nextPoint != null && !nextPoint.equals(trackedPoint)) {
                    nextPointInfo = SAMove.getString2(R.string.next_point_on) + " " +
                            LocationUtils.getDirectionText(
                                    new Point(latitude, longitude),
                                    nextPoint.getPoint());
                }

                // The format fills distance, name and direction text, then the blocked text is
                // added according to whether the active point is blocked.
                info =
                        AppUtils.appendWithSpace(String.format(
                                SAMove.getString2(R.string.msg_approaching_point),
                                distance,
                                trackedPoint.getPoint().getName(),
                                closestPointInfo)
                                + nextPointInfo, SAMove.getString2(R.string.blocked), SAMove.getTrackingStructure().isActivePointBlocked());
            }


            // The first call after the current point is cleared only records the point; when both
            // conditions hold, playAlert runs twice with the same text.
            if (SAMove.getCurrentPoint() != null) {
                playAlert(info, SoundAlarms.APPROACHING, true);
            }

            if (isInPoint) {
                playAlert(info, SoundAlarms.APPROACHING, true);
            }

            SAMove.setCurrentPoint(trackedPoint.getPoint());
        }
    }

    private static boolean isMsgDistanceReached(double latitude, double longitude, int msgDistance) {
        Point lastPos = PrefsUtils.getLastMsgPosition();
        double distance = LocationUtils.calculateDistance(new Point(latitude, longitude), lastPos);

        return distance >= msgDistance;
    }

    /**
     * Elapsed seconds are compared with the interval, e.g. 90500 ms since lastTime gives 90.5,
     * which passes an interval of 90; a lastTime of 0 always passes.
     */
    private static boolean isIntervalElapsed(long lastTime, long interval) {
        double diff = (System.currentTimeMillis() - lastTime) / 1000.0;
        return diff >= interval;
    }


    private static void announce(String info, double latitude, double longitude) {
        playAlert(info, SoundAlarms.APPROACHING, false);

    }

    private static void removePoint(TrackedPoint trackedPoint) {
        SAMove.getTrackingStructure().remove(trackedPoint);
    }


    /**
     * Empty or null text does nothing; while speech is running, no sound plays and the text
     * replaces any parked message.
     */
    private static void playAlert(String info, SoundAlarms sound, boolean messageOnly) {
        if (TextUtils.isEmpty(info)) {
            return;
        }

        if (!TTSUtils.getTTS().isSpeaking()) {

            NotificationsManager.playSound(sound);
            NotificationsManager.speak(info, false);
        } else {
            TTSUtils.trackingMsg = info;
        }
    }

    /**
     * The interval check runs first and the distance check only if it failed; with both settings
     * at 0 this never notifies. E.g. interval 30 s and distance 50: after 20 s and 60 moved, the
     * distance check succeeds.
     */
    private static boolean shouldNotify(double latitude, double longitude) {
        long lastPointAnnouncement = PrefsUtils.getLong("last_tracking_info", 0L);
        int notificationInterval = PrefsUtils.getInt("msg_interval", 0);
        int notificationMsgDistance = PrefsUtils.getInt("msg_distance", 0);

        boolean notify = false;

        if (notificationInterval != 0) {
            notify = isIntervalElapsed(lastPointAnnouncement, notificationInterval);
        }

        if (notificationMsgDistance != 0 && !notify) {
            notify = isMsgDistanceReached(latitude, longitude, notificationMsgDistance);
        }

        if (notify) {
            PrefsUtils.putLong("last_tracking_info", System.currentTimeMillis());
            PrefsUtils.putLastMsgPosition(latitude, longitude);
        }

        return notify;
    }

    /**
     * GpsAlertManager passes LocationTracker.isMoving() as standing. An empty structure, a null
     * next point or a fired alarm return early, and these early returns also skip the route
     * recalculation at the end.
     */
    public static void checkPointAlerts(
            double latitude,
            double longitude,
            float accuracy,
            boolean standing,
            double speedThreshold
    ) {

        if (SAMove.getTrackingStructure().getSize() == 0) {
            return;
        }

        SAMove.getTrackingStructure().updatePoints();

        if (PrefsUtils.getBoolean("standing_msg") || standing) {
            TrackedPoint trackedPoint = LocationUtils.getNextTrackedPoint();
            TrackedPoint nextPoint = LocationUtils.getNextTrackedPointWithOffset();
            if (trackedPoint == null) {
                return;
            }

            if (checkAlarmRadius(latitude, longitude, trackedPoint)) {
                return;
            }

            ArrayList<TrackedPoint> points = SAMove.getTrackingStructure().getUnApproachedTrackedPoints(false);

            boolean isPointApproached = false;

            // The scan runs from the last point back; the first reached point at index i marks
            // indices 0 to i-1 as entered, approached and alarmed. E.g. with five points and index
            // 3 reached, indices 0 to 2 are marked and index 4 is left unchanged.
            for (int i = points.size() - 1; i >= 0; i--) {

                isPointApproached = checkApproachRadius(
                        latitude,
                        longitude,
                        points.get(i),
                        accuracy,
                        speedThreshold);

                if (isPointApproached) {
                    for (int j = 0; j < i; j++) {
                        points.get(j).setEnteredRadius(true);
                        points.get(j).setIsAppoachedWithoutEvent(true);
                        points.get(j).setAlarmed(true);
                    }
                    EventBus.getDefault().post(new TrackedPointsStatusEvent());
                    break;
                }
            }

            // Approach messages are spoken only when background notifications are on or the app is
            // ready.
            boolean notify = false;
            if (PrefsUtils.getBoolean("BACKGROUND_NOTIFICATIONS")
                    || SAMove.isAppReady()) {
                notify = true;
            }

            if (!isPointApproached
                    && notify) {
                announceApproaching(latitude, longitude, trackedPoint, nextPoint);
            }

        }


        SAMove.getTrackingStructure().recalculateRouteIfNecessaryOrOmitOnePointFromTrack(accuracy);

    }


    /**
     * The alarm sound plays directly and may play again through playAlert when speech is idle;
     * clearing trackingMsg afterwards drops any parked text, including this alarm text when speech
     * was busy.
     */
    private static void triggerAlarm(double latitude, double longitude, @NonNull TrackedPoint trackedPoint) {
        if (PrefsUtils.getBoolean("NOTIFY_ON_ALARM_SCREEN_OFF")
                || AppUtils.isScreenInteractive()) {
            trackedPoint.setAlarmed(true);

            String distance = LocationUtils.getDistanceTextToPoint(trackedPoint.getPoint());
            String closestPointInfo = "";

            if (PrefsUtils.getBoolean("TRACED_DIRECTION_DISABLED")) {
                closestPointInfo = ", " + LocationUtils.getDirectionText(new Point(latitude, longitude), trackedPoint.getPoint());
            }
            String info = AppUtils.appendWithSpace(String.format(
                    SAMove.getString2(R.string.msg_approaching_point),
                    distance,
                    trackedPoint.getPoint().getName(),
                    closestPointInfo), SAMove.getString2(R.string.blocked), SAMove.getTrackingStructure().isActivePointBlocked());

            SoundAlarms sound = SoundAlarms.ALARM;
            NotificationsManager.playSound(sound);
            playAlert(info, sound, true);
            TTSUtils.trackingMsg = "";
        }
    }
}
