/*
 * Tracks one point against the user's position through four flags: entered radius, approached,
 * alarmed, and inside the approach radius. checkTransition and shouldTriggerAlarm measure the
 * distance with LocationUtils.calculateDistance to decide whether the user has left after
 * entering, or has come close enough for an alarm. setIsApproached and setState post a
 * TrackedPointsStatusEvent on the default EventBus.
 */
package pl.com.tt.seeingasistantmove.models.tracked_points;

import de.greenrobot.event.EventBus;

import app.util3.LocationUtils;

import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.events.TrackedPointsStatusEvent;

public class TrackedPoint {
    private Point mPoint;
    private boolean mEnteredRadius;
    private boolean mApproached;
    private boolean mAlarmed;
    private boolean mIsInApproachRadius;

    public TrackedPoint() {
    }

    public TrackedPoint(Point point, boolean isMemory, boolean isApproach) {
        mPoint = point;
        mAlarmed = isMemory;
        mEnteredRadius = false;
        mApproached = isApproach;
        mIsInApproachRadius = false;
    }

    /**
     * Returns true once the user, having been within destRadius, is now farther than
     * destAppRadius. With destRadius 10 and destAppRadius 30, distances 50, 8, 20 and 35 give
     * false, false, false and true. The entered flag is not cleared here, so later calls outside
     * destAppRadius keep returning true.
     */
    public boolean checkTransition(Point point, double destAppRadius, double destRadius) {
        boolean result = false;

        double d = LocationUtils.calculateDistance(point, mPoint);

        if (d <= destRadius) {
            mEnteredRadius = true;
        } else if (d > destAppRadius && mEnteredRadius) {
            result = true;
        }

        return result;
    }

    public Point getPoint() {
        return mPoint;
    }

    public boolean isAlarmed() {
        return mAlarmed;
    }

    public boolean isApproached() {
        return mApproached;
    }

    public boolean isEnteredRadius() {
        return mEnteredRadius;
    }

    public boolean isInApproachRadius() {
        return mIsInApproachRadius;
    }

    public void setAlarmed(boolean alarmed) {
        mAlarmed = alarmed;
    }

    public void setEnteredRadius(boolean enteredRadius) {
        mEnteredRadius = enteredRadius;
    }

    /**
     * Does the same as setIsApproached but posts no event.
     */
    public void setIsAppoachedWithoutEvent(boolean isApproached) {
        mApproached = isApproached;
    }

    public void setIsApproached(boolean isApproached) {
        mApproached = isApproached;
        EventBus.getDefault().post(new TrackedPointsStatusEvent());
    }

    public void setIsInApproachRadius(boolean isInApproachRadius) {
        mIsInApproachRadius = isInApproachRadius;
    }

    public void setPoint(Point point) {
        mPoint = point;
    }

    public void setState(boolean isInApproachRadius){
        mIsInApproachRadius = isInApproachRadius;
        mAlarmed = isInApproachRadius;
        mApproached = isInApproachRadius;
        mEnteredRadius = isInApproachRadius;
        EventBus.getDefault().post(new TrackedPointsStatusEvent());
    }

    /**
     * Rounds the distance before comparing: with a trigger of 50, a distance of 50.4 rounds to 50
     * and alarms, while 50.5 rounds to 51 and does not. This method only reads the alarmed flag,
     * so a call to setAlarmed(true) is needed to stop repeats.
     */
    public boolean shouldTriggerAlarm(Point point, int triggerAlarmDistance) {
        boolean result = false;
        // a distance of 0 disables the alarm
        if (triggerAlarmDistance != 0 && !mAlarmed ) {

            result = Math.round(LocationUtils.calculateDistance(point, mPoint)) <= triggerAlarmDistance;
        }
        return result;
    }
}
