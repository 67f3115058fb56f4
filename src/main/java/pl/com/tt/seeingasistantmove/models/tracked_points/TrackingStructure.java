/*
 * Keeps the ordered list of route points a user walks through, with an approached flag per point,
 * an optional active point and block point positions, and asks a turn-by-turn client for routes
 * and reroutes. designateRoute requests a location, getRouteNew fetches instructions on a
 * background scheduler, and back on the main thread the points are added and passed to
 * gotNewTrack, which sets the rerouting flags. recalculateRouteIfNecessaryOrOmitOnePointFromTrack
 * is fed the GPS accuracy and tries, in order, skipping a first point left behind, skipping a
 * point whose next segment is near, marking reached points, and finally a rerouting request
 * limited to one every 15 seconds. Positions held in mBlockPointsPositions and returned by
 * indexOfPoint refer to getTrackingPoints(), which is a filtered copy when extra points are off,
 * while remove(int) takes indexes into the raw list. State changes are announced through EventBus
 * events.
 */
package pl.com.tt.seeingasistantmove.models.tracked_points;

import app.tasks.TaskRunner;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import errors.NoRouteException;
import app.location.GpsLocationManager;
import app.location.NoOpLocationListener;
import app.providers.Providers;
import app.storage.LogsHelper;
import app.tracking2.PointHelper;
import app.util3.AppUtils;
import app.util3.LocationUtils;
import app.util3.AlertUtils;
import app.util3.TTSUtils;
import app.util3.ToastMessages;
import app.util3.TrackingUtils;

import de.greenrobot.event.EventBus;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.TimeoutException;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.events.ActiveOrBlockPointStatusChanged;
import pl.com.tt.seeingasistantmove.events.ApproachedTrackingPointEvent;
import pl.com.tt.seeingasistantmove.events.ShowTBTAlertEvent;
import pl.com.tt.seeingasistantmove.events.TrackedPointsStatusEvent;
import pl.com.tt.seeingasistantmove.events.TrackingFinishedEvent;
import pl.com.tt.seeingasistantmove.interfaces.RouteListener;
import pl.com.tt.seeingasistantmove.logic.network.tbt.TurnByTurnClient;
import pl.com.tt.seeingasistantmove.models.DistancesToNextAndLastUnapproachedPoint;
import pl.com.tt.seeingasistantmove.models.TBTInstruction;
import pl.com.tt.seeingasistantmove.models.YoursInstructionsResponse;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

/**
 * Many methods reach the shared instance through SAMove.getTrackingStructure() rather than this,
 * so they act on this object only when it is that instance.
 */
public class TrackingStructure {

    private ArrayList<String> excludeOsmArray = new ArrayList<>();
    private TBTRouteParameters mTBTRouteParameters;
    /**
     * Static, so the 15 second limit on the no-alternative-route toast applies across all
     * instances; it starts as null and is set to the epoch on first use so the first toast is
     * never held back.
     */
    private static Date lastCommunicateNoAlternativesDate;
    private ArrayList<TrackedPoint> pointsOnMap;
    /**
     * Raw list of every point in route order; getTrackingPoints() may return a filtered copy of
     * it, so indexes into the two lists can differ.
     */
    private ArrayList<TrackedPoint> mTrackedPoints = new ArrayList<>();
    /**
     * Point the user moved to by hand; while it is set and approached, getNextTrackedPoint either
     * jumps to a block point or moves it forward.
     */
    private TrackedPoint mActivePoint;
    /**
     * Holds indexes into getTrackingPoints(), not point references, and duplicates are not
     * checked; a point missing from that view is stored as -1.
     */
    private final List<Integer> mBlockPointsPositions = new ArrayList<>();
    private Point mEndPoint;
    /**
     * Updated only by setPointApproached with true and read by getLastApproachedTrackedPoint.
     */
    private TrackedPoint mLastApproached;

    /**
     * Set once the ShowTBTAlertEvent is posted during rerouting, so the alert is not posted again;
     * only suspendTracking resets it.
     */
    private boolean mAlertWasShown;
    /**
     * Set when a rerouted detour grows by 20 m or more, and cleared when the user is back within
     * range of the route or of a recorded detour point.
     */
    private boolean mUserIsStillSeekingNewRoute;
    /**
     * When true, getTrackingPoints() returns the raw list; when false, it returns the
     * filterAndGet() copy.
     */
    private boolean mExtraPointsEnabled;
    private boolean mIsTBTRoute;
    /**
     * While true, getNextTrackedPoint returns null, isBlockPointOrAfter returns false and
     * recalculateRoute does nothing.
     */
    private boolean isTrackingSuspended = false;

    /**
     * While false, reaching the route again queues the you-are-on-the-route toast; gotNewTrack,
     * remove and suspendTracking set it back to false.
     */
    private boolean mRerouteEnabled = false;
    /**
     * Guards against a second route request while one is in flight; each early return and the
     * error and success callbacks reset it.
     */
    private boolean mIsRecalculating = false;

    // trasa do ponownego obliczenia
    private final ArrayList<Point> mRecalculationTrack = new ArrayList<>();

    /**
     * Nothing in recalculateRouteIfNecessaryOrOmitOnePointFromTrack runs until this is true;
     * gotNewTrack sets it.
     */
    private boolean mCanTriggerRerouting;

    /**
     * When false on a TBT route, the rerouting check returns before any new route is requested.
     */
    private boolean mUserEnabledRecalculation = true;

    public ArrayList<String> getExcludeOsmArray() {
        return excludeOsmArray;
    }


    public ArrayList<TrackedPoint> getMapTrackedPoints() {
        return pointsOnMap;
    }


    public  void addToExcludeOsmArray(String excludeString) {
        excludeOsmArray.add(excludeString);
    }

    public void setExcludeOsmArray(ArrayList<String> excludeOsmArray) {
        this.excludeOsmArray = excludeOsmArray;
    }


    /**
     * Returns the live list, so a change made by a caller changes every later block check here.
     */
    @NonNull
    public List<Integer> getBlockPointsPositions() {
        return mBlockPointsPositions;
    }

    /**
     * Gives -1 both when there is no active point and when the active point is not in the current
     * filtered view.
     */
    private int getActivePointPosition() {
        return mActivePoint != null ? indexOfPoint(mActivePoint.getPoint()) : -1;
    }

    public TrackedPoint getActivePoint() {
        return mActivePoint;
    }

    public void setActivePoint(@Nullable TrackedPoint trackedPoint) {
        // The exclusive-or is true only when the active point changes between null and non-null,
        // and the event fires only while no block point exists; while tracking is suspended,
        // clearing an existing active point always posts it.
        if (mBlockPointsPositions.isEmpty() && (mActivePoint == null) ^ (trackedPoint == null)) {
            EventBus.getDefault().post(new ActiveOrBlockPointStatusChanged());
        } else if (isTrackingSuspended && mActivePoint != null && trackedPoint == null)
            EventBus.getDefault().post(new ActiveOrBlockPointStatusChanged());

        // Points right after the new active point lose their approached flag until the first one
        // that is already unapproached. Example: flags [T,T,T,T,F] and point 1 made active clears
        // points 2 and 3 and stops at 4. A point missing from the view gives index -1, so the scan
        // starts at 0.
        if (trackedPoint != null)
            for (int i = indexOfPoint(trackedPoint.getPoint()) + 1; i < getTrackingPoints().size(); i++) {
                TrackedPoint pk = getTrackingPoints().get(i);
                if (pk.isApproached())
                    pk.setIsApproached(false);
                else
                    break;
            }
        mActivePoint = trackedPoint;
    }

    /**
     * True when the point's view index is at or past any stored block position; false for an empty
     * list, while suspended, or with no block points.
     */
    public boolean isBlockPointOrAfter(@NonNull Point sprawdzanyPunkt) {
        if (!getTrackingPoints().isEmpty() && !isTrackingSuspended && !mBlockPointsPositions.isEmpty()) {
            int sprawdzanyIndex = indexOfPoint(sprawdzanyPunkt);
            for (Integer i : mBlockPointsPositions)
                if (sprawdzanyIndex >= i)
                    return true;
        }
        return false;
    }


    /**
     * addBlockPoint calls this before adding and removeBlockPoint after removing, so the event
     * fires when the first marker appears and when the last one goes.
     */
    private void postEventIfNoActiveAndBlockPoint() {
        if (mBlockPointsPositions.isEmpty() && mActivePoint == null)
            EventBus.getDefault().post(new ActiveOrBlockPointStatusChanged());
    }

    /**
     * The index is stored even when the new block lies after the active point. Example: active
     * point at 6 and a block at 3 make 3 the active point and return true; a block at 8 returns
     * false and leaves the active point alone.
     */
    public boolean addBlockPoint(@Nullable TrackedPoint trackedPoint) {
        if (trackedPoint != null) {
            int index = indexOfPoint(trackedPoint.getPoint());
            postEventIfNoActiveAndBlockPoint();
            mBlockPointsPositions.add(index);
            if (mActivePoint != null && index < indexOfPoint(mActivePoint.getPoint())) {
                setActivePoint(trackedPoint);
                return true;
            }
        }

        return false;
    }


    public void addBlockPoints(@NonNull List<TrackedPoint> trackedPoints) {
        for (TrackedPoint trackedPoint : trackedPoints)
           addBlockPoint(trackedPoint);
    }

    // Returns position of block point if exist or -1
    @NonNull
    public Integer getClosestBlockPointIndex() {
        // Smallest stored position, e.g. [7, 3, 5] gives 3; -1 when none is stored.
        if (mBlockPointsPositions.isEmpty())
            return -1;
        int result = mBlockPointsPositions.get(0);
        for (Integer i : mBlockPointsPositions)
            if (i < result)
                result = i;
        return result;
    }


    public void removeBlockPoint(@Nullable TrackedPoint trackedPoint) {
        if (trackedPoint != null) {
            // The cast makes List.remove take an object, so one entry equal to the index is
            // removed rather than the entry at that position.
            mBlockPointsPositions.remove((Integer) indexOfPoint(trackedPoint.getPoint()));
            postEventIfNoActiveAndBlockPoint();
        }
    }

    public boolean containsBlockPoint(TrackedPoint trackedPoint) {
        return mBlockPointsPositions.contains(indexOfPoint(trackedPoint.getPoint()));
    }


    /**
     * With extra points off, every call builds a new filtered list through filterAndGet, which
     * also renumbers point names, so loops that call this each time rebuild it on each pass.
     */
    @NonNull
    public ArrayList<TrackedPoint> getTrackingPoints() {
        return mExtraPointsEnabled ? mTrackedPoints : filterAndGet();
    }

    public boolean isExtraPointsEnabled() {
        return mExtraPointsEnabled;
    }

    /**
     * Returns the live raw list; additions through it, as in addAll, change the tracked points
     * directly.
     */
    @NonNull
    public ArrayList<TrackedPoint> getTrackedPointsNotFiltered() {
        return mTrackedPoints;
    }

    public void setTrackedPoints(ArrayList<TrackedPoint> trackedPoints) {
        mTrackedPoints = trackedPoints;
    }

    public TBTRouteParameters getTBTRouteParameters() {
        return mTBTRouteParameters;
    }

    public void setTBTRouteParameters(Point endPoint, int routeType, int routeSpeed, int routeProvider) {
        mTBTRouteParameters = new TBTRouteParameters(endPoint, routeType, routeSpeed, routeProvider);
    }

    @Nullable
    public TrackedPoint getNextTrackedPoint() {
        // testReal is true, so this call may move the active point as well as return it.
        return getNextTrackedPoint(0, true);
    }

    /**
     * The first unapproached point becomes active; when none is left, get(-1) gives null and the
     * active point is cleared. When the new active point is the last point in the view, tracking
     * is suspended, which marks every point approached and clears the active point again.
     */
    private void moveActiveForward() {
        setActivePoint(SAMove.getTrackingStructure().get(SAMove.getTrackingStructure().getFirstUnapproachedPointIndex()));
        if (this.getActivePoint() != null && this.getActivePoint().equals(getTrackingPoints().get(getTrackingPoints().size() - 1))) {
            this.suspendTracking();
        }
    }

    @Nullable
    public TrackedPoint getNextTrackedPoint(@IntRange(from = 0) int unapproachedPointsOffset, boolean testReal) {
        // With testReal false the method only returns a candidate; with testReal true it changes
        // the active point and returns whatever mActivePoint then holds.
        if (isTrackingSuspended)
            return null;

        int indexBlockPoint = getClosestBlockPointIndex();
        int activePointPosition = getActivePointPosition();

        // A set active point that is missing from the filtered view skips this branch and falls to
        // the search based on the last approached point.
        if (mActivePoint != null && activePointPosition != -1) {
            if (mActivePoint.isApproached()) {
                if(!mBlockPointsPositions.isEmpty() ) {
                    // A block at or before the approached active point wins over moving forward.
                    // Example: active 5 with a block at 3 returns or activates point 3.
                    if (indexBlockPoint <= activePointPosition) {
                        if (!testReal)
                            return getTrackingPoints().get(indexBlockPoint);
                        else
                            setActivePoint(getTrackingPoints().get(indexBlockPoint));
                    } else {
                        if (!testReal)
                            return getClosestPointByOffset(unapproachedPointsOffset);
                        else
                            moveActiveForward();
                    }
                } else {
                    if (!testReal)
                        return getClosestPointByOffset(unapproachedPointsOffset);
                    else
                        moveActiveForward();
                }
            } else {
                if (!testReal) {
                    // An unapproached active point is kept unless the offset candidate lies within
                    // the closest block. Example: active 4, offset 2 and block 5 gives 6 > 5, so
                    // the active point itself is returned.
                    if(mBlockPointsPositions.isEmpty() || activePointPosition + unapproachedPointsOffset <= indexBlockPoint)
                        return get(activePointPosition + unapproachedPointsOffset);
                }
            }
            // Reached also after testReal moves, so the caller gets the updated active point,
            // which may be null.
            return mActivePoint;
        }

        // No usable active point from here on: the answer comes from the last approached point in
        // the view or from the unapproached points.
        TrackedPoint mLast = getLastApproached();

        if (!mBlockPointsPositions.isEmpty()) {
            // A null last approached point skips the block check. Example: last approached 2,
            // offset 1 and block 3 gives 3 <= 3, so the block point is returned.
            if (mLast != null && indexBlockPoint <= indexOfPoint(mLast.getPoint()) + unapproachedPointsOffset)
                return getTrackingPoints().get(getClosestBlockPointIndex());
            else
                return SAMove.getTrackingStructure().get(SAMove.getTrackingStructure().getFirstUnapproachedPointIndex(unapproachedPointsOffset, true));
        } else {
            return SAMove.getTrackingStructure().get(SAMove.getTrackingStructure().getFirstUnapproachedPointIndex(unapproachedPointsOffset, true));
        }
    }


    @Nullable
    private TrackedPoint getClosestPointByOffset(int offset) {
        return SAMove.getTrackingStructure().get(SAMove.getTrackingStructure().getFirstUnapproachedPointIndex(offset, true));
    }

    @Nullable
    public TrackedPoint get(int index) {
        // Bounds checked, so any index outside 0 to size-1, including -1 from the index searches,
        // gives null instead of throwing.
        if (getTrackingPoints().size() > index && index >= 0)
            return getTrackingPoints().get(index);
        return null;
    }

    public int getNextTrackedPointIndex() {
        return getNextTrackedPointIndex(true);
    }

    /**
     * With testReal true the lookup may move the active point before the index is read.
     */
    public int getNextTrackedPointIndex(boolean testReal) {
        TrackedPoint next = getNextTrackedPoint(0, testReal);
        return next != null ? indexOfPoint(next.getPoint()) : -1;
    }

    public int getFirstUnapproachedPointIndex() {
        return getFirstUnapproachedPointIndex(0, true);
    }

    /**
     * Counts unapproached points and returns the list index of the one numbered offset from 0.
     * Example: flags [T,F,T,F,F] with offset 1 match at 1 (k=0) and 3 (k=1) and return 3.
     * andTriggers true searches the filtered view, false the raw list, and -1 means too few
     * unapproached points.
     */
    public int getFirstUnapproachedPointIndex(@IntRange(from = 0) int offset, boolean andTriggers) {
        int len = andTriggers ? getTrackingPoints().size() : getTrackedPointsNotFiltered().size();

        int k = 0;

        ArrayList<TrackedPoint> list = andTriggers ? getTrackingPoints() : getTrackedPointsNotFiltered();

        for (int i = 0; i < len; i++) {
            if ((!list.get(i).isApproached())) {
                if (k == offset)
                    return i;
                k++;
            }
        }

        return -1;
    }


    /**
     * Time of the last rerouting check that passed the 15 second limit; static, so it is shared by
     * every instance, and the lazy epoch value lets the first check through.
     */
    private static Date date;

    public void recalculateRouteIfNecessaryOrOmitOnePointFromTrack(float accuracy) {
        // Works from the stored last known position rather than a new fix and does nothing without
        // one.
        Point location = PrefsUtils.getLastKnownPosition();

        if (location == null)
            return;

        // getUnApproachedPoints(true) reads the raw list, not the filtered view.
        ArrayList<Point> unApproachedPoints = getUnApproachedPoints(true);

        if (mCanTriggerRerouting) {

            //workaround, jesli nie map brak punktow to pomijamy ponowne obliczenie trasy
            if (unApproachedPoints.size() == 0)
                return;

            // ominięcie jednego pierwszego punktu
            if (omitFirstPoint(accuracy, location, unApproachedPoints)) {
                return;
            }


            OmitNearestUnapproachedPointResult nearestOmitResult = null;


            // Any exception from the segment check is swallowed, the result stays null and the
            // method returns without rerouting.
            try {
                nearestOmitResult = omitNearestUnapproachedPoint(location, 0.0, unApproachedPoints, accuracy);
            } catch (Exception e) {

            }

            if (nearestOmitResult == null)
                return;

            double distanceToNearestUnapproachedEdge = nearestOmitResult.distance;

            // gdy wykryereoutting kazal pominoc punkt z track to ponownie nie rob przeliczenie trasy
            if (nearestOmitResult.result) {
                return;
            }


            // sprawdzenie czy nie dotknieto inych nieapproached punktow
            if (checkIfApproachedAnyPointForLocation(location, accuracy)) {
                return;
            }

            // punkty liczone przez TBT nie moga byc ponownie liczone przez rerouting
            if(isTBTRoute() && !mUserEnabledRecalculation) {
                return;
            }

            // The first call sets the epoch so the 15 second check below passes at once.
            if (date == null) {
                date = new Date(0);
            }

            // blokada powtarzalnosci w wywolaniu reorooutingu
            if (System.currentTimeMillis() - date.getTime() > 15 * 1000) {

                // The time is stamped before deciding, so even an on-route result starts a new 15
                // second wait.
                date = new Date();

                // Example: approach radius 20 and accuracy 10 give max(1.5*20+10, 25) = 40 m; with
                // no radius set, accuracy 8 gives max(20, 25) = 25 m, so the limit is never under
                // 25 m.
                double maxAccuracyDistance = 0.0;
                // gdy ustawiono recznie uzywamy radius ustawiony przez uzytkownika nie dokladosc gps
                if (PrefsUtils.getInt("approach_radius", 0) != 0) {
                    maxAccuracyDistance = Math.max(1.5 * PrefsUtils.getInt("approach_radius", 30) + accuracy, 25.0);
                } else {
                    maxAccuracyDistance = Math.max(accuracy * 2.5, 25.0);
                }


                //czy na trasie czy nie
                if (distanceToNearestUnapproachedEdge <= maxAccuracyDistance) {
                    // Back on the route: the toast shows when rerouting had not been enabled yet
                    // or a detour was recorded, and the detour record is cleared.
                    mUserIsStillSeekingNewRoute = false;
                    if (!mRerouteEnabled || mRecalculationTrack.size() > 0) {
                        ToastMessages.queueShortResource(R.string.you_are_on_the_route);
                        mRerouteEnabled = true;
                    }
                    mRecalculationTrack.clear();
                } else if (distanceToNearestUnapproachedEdge > maxAccuracyDistance && mRecalculationTrack.size() == 0) {
                    recalculateRoute();
                }

            }
        }
    }

    /**
     * Returns true when it handled the location, either by clearing an exhausted route or by
     * marking points as reached. The radius is the approach_radius preference or, when that is 0,
     * the accuracy capped at 65 m.
     */
    public boolean checkIfApproachedAnyPointForLocation(@Nullable Point location, float accuracy) {
        ArrayList<Point> unApproachedPoints = getUnApproachedPoints(true);

        if (unApproachedPoints.size() == 0) {
            // clear() empties the list and suspends tracking, which ends the route.
            clear();
            return true;
        }

        // Raw list index that the relative positions from the loop are added to below.
        int firstUnapproachedIndex = getFirstUnapproachedPointIndex(0, false);
        int approachRadius = PrefsUtils.getInt("approach_radius", 0);
        if (approachRadius == 0) {
            approachRadius = (int) Math.min(accuracy, 65.0f);
        }

        // indeks ostatniego punktu w zasiegu
        int lastApproachedIndex = -1;
        for (int i = 0; i < unApproachedPoints.size(); i++) {
            Point point = new Point(unApproachedPoints.get(i));
            point.setDistance(LocationUtils.calculateDistance(point, location));
            // With accuracy worse than 65 m only the first unapproached point may count. The
            // highest in-range position is kept, so reaching a later point also covers any skipped
            // points before it.
            if (point.getDistance() <= approachRadius && (accuracy <= 65.0f || i == 0)) {
                lastApproachedIndex = Math.max(lastApproachedIndex, i);
            }
        }

        if (lastApproachedIndex >= 0) {
            mUserIsStillSeekingNewRoute = false;
            mRecalculationTrack.clear();
            Point approachedPoint = unApproachedPoints.get(lastApproachedIndex);
            // Example: first unapproached raw index 3 and in-range positions 0 and 2 mark raw
            // indexes 3, 4 and 5 as approached; this holds only when the unapproached points
            // follow each other in the raw list from that index.
            for (int i = firstUnapproachedIndex; i <= firstUnapproachedIndex + lastApproachedIndex; i++) {
                remove(i);
            }
            return true;
        }

        return false;
    }



    /**
     * andTriggers true reads the raw list and false the filtered view, the opposite of
     * getUnApproachedTrackedPoints; null entries are skipped.
     */
    @NonNull
    public ArrayList<Point> getUnApproachedPoints(boolean andTriggers) {
        ArrayList<Point> result = new ArrayList<>();

        int len = andTriggers ? mTrackedPoints.size() : getTrackingPoints().size();
        for (int i = 0; i < len; i++) {
            TrackedPoint trackedPoint = andTriggers ? mTrackedPoints.get(i) : getTrackingPoints().get(i);
            if (trackedPoint != null && !trackedPoint.isApproached())
                result.add(trackedPoint.getPoint());
        }

        return result;
    }

    @NonNull
    public ArrayList<Point> getUnApproachedPoints() {
        // True reads the raw list, which is then the same as the view, and false reads the view,
        // so the result always matches the unapproached points of getTrackingPoints().
        return getUnApproachedPoints(mExtraPointsEnabled);
    }

    @NonNull
    public ArrayList<TrackedPoint> getUnApproachedTrackedPoints(boolean andTriggers) {
        ArrayList<TrackedPoint> result = new ArrayList<>();

        int len = andTriggers ? getTrackingPoints().size() : mTrackedPoints.size();

        for (int i = 0; i < len; i++) {
            TrackedPoint trackedPoint = andTriggers ? getTrackingPoints().get(i) : mTrackedPoints.get(i);
            if (trackedPoint != null && !trackedPoint.isApproached())
                result.add(trackedPoint);
        }

        return result;
    }

    @NonNull
    public ArrayList<TrackedPoint> getUnApproachedTrackedPoints() {
        // Reads the FILTER_INSTRUCTIONS preference directly, so the result can differ from the
        // current mExtraPointsEnabled.
        return getUnApproachedTrackedPoints(PrefsUtils.getBoolean("FILTER_INSTRUCTIONS"));
    }

    @NonNull
    public ArrayList<Point> getApproachedPoints() {
        ArrayList<Point> res = new ArrayList<>();
        for (TrackedPoint ponkt : mTrackedPoints) {
            if (ponkt != null && ponkt.isApproached()) {
                res.add(ponkt.getPoint());
            }
        }

        return res;
    }

    @NonNull
    public ArrayList<TrackedPoint> getApproachedTrackedPoints() {
        ArrayList<TrackedPoint> res = new ArrayList<>();
        for (TrackedPoint ponkt : mTrackedPoints) {
            if (ponkt != null && ponkt.isApproached()) {
                res.add(ponkt);
            }
        }

        return res;
    }

    @NonNull
    public DistancesToNextAndLastUnapproachedPoint getDistancesToNextAndLastTrackedUnapproachedPoint() {
        TrackedPoint nextUnapproached = getNextUnapproached(false);
        double distanceToNext = 0.0;
        double distanceToLast;

        if (nextUnapproached != null && getUnApproachedTrackedPoints(false).size() != 0) {
            TrackedPoint next = getNextUnapproached(false);
            if (next != null) {
                distanceToNext = next.getPoint().getDistance();
            }
            distanceToLast = getUnApproachedTrackedPoints(false).get(getUnApproachedTrackedPoints(false).size() - 1).getPoint().getDistance();
        } else {
            distanceToLast = 0.0;
        }

        return new DistancesToNextAndLastUnapproachedPoint(distanceToNext, distanceToLast);
    }

    /**
     * Size of the possibly filtered view, not of the raw list.
     */
    public int getSize() {
        return getTrackingPoints().size();
    }

    @NonNull
    public ArrayList<Point> getPoints() {
        ArrayList<Point> list = new ArrayList<>();
        for (TrackedPoint p : getTrackedPointsNotFiltered()) {
            list.add(p.getPoint());
        }
        return list;
    }

    @NonNull
    public ArrayList<TrackedPoint> filterAndGet() {
        ArrayList<TrackedPoint> list = new ArrayList<>();

        int i = 0;
        for (TrackedPoint point : mTrackedPoints) {
            if (!point.getPoint().isSelected()) {
                if (!mExtraPointsEnabled) {
                    Point osmNode = point.getPoint();
                    int dotIndex = osmNode.getName().indexOf('.');
                    if (dotIndex != -1) {
                        i++;
                        osmNode.setName(i + osmNode.getName().substring(dotIndex));
                    }
                }

                list.add(point);
            }
        }

        return list;
    }

    public Point getEndPoint() {
        return mEndPoint;
    }

    public void setEndPoint(Point endPoint) {
        mEndPoint = endPoint;
    }

    public boolean isRerouteEnabled() {
        return mRerouteEnabled;
    }

    public void setRerouteEnabled(boolean rerouteEnabled) {
        mRerouteEnabled = rerouteEnabled;
    }

    /**
     * Metoda do tworzenia trasy punkt do punktu
     */
    public void designateRoute(@NonNull final Context context, @Nullable final Point startPoint, @Nullable final Point endPoint, @NonNull final RouteListener listener) {
        // Without an end point the user is told and nothing else changes. An existing route is
        // cleared, which suspends tracking, and resumeTracking then only lifts the suspension
        // because the list is already empty.
        if (endPoint == null) {
            AlertUtils.sayResourceWithContext(SAMove.getAppContext(), R.string.end_point_isnt_set);
            return;
        } else if (SAMove.getTrackingStructure().getSize() != 0) {
            SAMove.getTrackingStructure().clear();
        }


        SAMove.getTrackingStructure().resumeTracking();
        // The listener learns of the start before the location request is made.
        listener.onStart();

        GpsLocationManager.getInstance().requestLocationWithFallback(new NoOpLocationListener() {
            @Override
            public void onLocationChanged(final Location location) {
                LogsHelper.debugMessage("Starting desiganting route");

                final int routeType = PrefsUtils.getInt("ROUTE_TYPE", 0);
                final int routeSpeed = PrefsUtils.getInt("ROUTE_SPEED", 0);
                // Route type 2 forces mExtraPointsEnabled to false, so the client is asked with
                // filter true and getTrackingPoints() then returns the filtered view; other route
                // types follow FILTER_INSTRUCTIONS.
                boolean noFilters = (PrefsUtils.getInt("ROUTE_TYPE", 0)) == 2;

                SAMove.getTrackingStructure().setTBTRouteParameters(endPoint, routeType, routeSpeed, PrefsUtils.getInt("ROUTE_PROVIDER", 2));
                SAMove.getTrackingStructure().setEndPoint(endPoint);

                // An explicit start point is preferred over the location that was just received.
                final Point start = startPoint != null ? startPoint : new Point(location.getLatitude(), location.getLongitude());
                Log.d("myApp", "tbt używa: " +(PrefsUtils.getInt("ROUTE_PROVIDER", 2) == 2 ? "Yours" : "cos innego"));

                // Moduł tbt będzie ignorował ustawki użytkownika
                if (noFilters) {
                    mExtraPointsEnabled = false;
                } else {
                    mExtraPointsEnabled = PrefsUtils.getBoolean("FILTER_INSTRUCTIONS");
                }

                getRouteNew(context, location, routeType, routeSpeed, start, endPoint, listener, !mExtraPointsEnabled);
            }
        }, true);
    }

    /**
     * The request runs on the secondary scheduler and its result is delivered on the main thread;
     * the filter argument is passed to the client unchanged.
     */
    private  void getRouteNew(@NonNull final Context context, @NonNull final Location location, final int routeType, final int routeSpeed, @NonNull final Point start, @NonNull final Point endPoint, @NonNull final RouteListener listener, boolean filter) {
        TurnByTurnClient.getRoute(PrefsUtils.getInt("ROUTE_PROVIDER", 2), start, endPoint, routeType, routeSpeed, true, filter)
                .subscribeOn(Providers.getSecondaryScheduler())
                .observeOn(TaskRunner.mainThread())
                .subscribe(new SingleObserver<YoursInstructionsResponse>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onSuccess(@NonNull final YoursInstructionsResponse response) {
                        // When the listener reports an active route, the flag is reset and this
                        // response is dropped without touching the points.
                        if (listener.isRouteActive()) {
                            listener.setRouteActive(false);
                            return;
                        }


                        ArrayList<Point> overlayItems = new ArrayList<>();
                        // Only the first point of each instruction is used as a route point.
                        for (TBTInstruction instruction : response.getInstructions()) {
                            overlayItems.add(instruction.getPoints().get(0));
                        }
                        SAMove.getTrackingStructure().setRerouteEnabled(false);

                        // Recalculation follows the RECALCULATE_ROUTE preference, which defaults
                        // to false.
                        SAMove.getTrackingStructure().setUserEnabledRecalculation(PrefsUtils.getBoolean("RECALCULATE_ROUTE", false));

                        if (response.isAddStartPoint()) {
                            // An unnamed start is replaced by a new point at the received
                            // location, named with the direction and my-location strings and given
                            // id -1.
                            if (start.getName() == null) {
                                Point myLocation = new Point(location.getLatitude(), location.getLongitude());
                                myLocation.setName(SAMove.getString2(R.string.tbt_azimuth_direction) + SAMove.getString2(R.string.my_location));
                                myLocation.setId(-1L);
                                overlayItems.add(0, myLocation);
                            } else {
                                start.setName(SAMove.getString2(R.string.tbt_azimuth_direction) + start.getName());
                                overlayItems.add(0, start);
                            }
                        }

                        if (response.isAddEndPoint()) {

                            endPoint.setName(SAMove.getString2(R.string.tbt_azimuth_direction) + endPoint.getName());
                            overlayItems.add(endPoint);
                        }

                        // The work moves to the primary scheduler and then back to the main
                        // thread. Points are added before gotNewTrack, so gotNewTrack compares the
                        // instructions with the list that now holds them.
                        Providers.getPrimaryScheduler().scheduleDirect(() -> {
                            TaskRunner.mainThread().scheduleDirect(() -> {
                                PointHelper.addPointsToTracking(context, overlayItems, false);
                                AlertUtils.sayMessageWithContext(SAMove.getAppContext(), SAMove.getString2(R.string.route_length_f) + " " + LocationUtils.getDistanceText(AppUtils.routeLength(overlayItems)));
                                SAMove.getTrackingStructure().setTBTRoute(true);
                                ArrayList<TBTInstruction> instructions = new ArrayList<>(response.getInstructions());
                                SAMove.getTrackingStructure().gotNewTrack(instructions);

                                PrefsUtils.putString("LITE_TBT_DATE", AppUtils.todayDateString());
                                PrefsUtils.putInt("LITE_TBT_COUNT", 1);
                                listener.onRouteCleared();


                            });

                        });


                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Errors are matched by exact class, so subclasses of these two types are
                        // not spoken; every error clears the end point and the route parameters
                        // and stops the listener.
                        if (e.getClass() == TimeoutException.class) {
                            AlertUtils.sayResource(R.string.cannot_designnate_route_due_to_server_issues);
                        } else if (e.getClass() == NoRouteException.class) {
                            AlertUtils.sayResource(R.string.unable_designate_route_between_selected_points);
                        }
                        LogsHelper.debugMessage("Designated route error");
                        SAMove.getTrackingStructure().setEndPoint(null);
                        SAMove.getTrackingStructure().setTBTRouteParameters(null, 0, 0, 0);
                        e.printStackTrace();
                        listener.onRouteStopped();
                    }
                });
    }

    public boolean isFirstPoint() {
        // getNextTrackedPoint() may move the active point; true also when there is no next point.
        TrackedPoint point = getNextTrackedPoint();
        return point == null || indexOfPoint(point.getPoint()) == 0;
    }

    public boolean gotNewTrack(@NonNull ArrayList<TBTInstruction> iPoints) {

        // Two or fewer instructions are rejected with a toast and leave the list unchanged.
        if (iPoints.size() <= 2) {
            ToastMessages.queueShortResource(R.string.no_yours_points_received);
            return false;
        }


        ArrayList<TrackedPoint> dynamicTrackingArray = mTrackedPoints;

        ArrayList<TrackedPoint> pointsForTesting = new ArrayList<>();


        ArrayList<TrackedPoint> correctList = new ArrayList<>();

        // Current list at least as long as the instructions: its last n points are compared with
        // all n instruction starts. Example: 10 points and 6 instructions compare points 4 to 9
        // with instructions 0 to 5.
        if(dynamicTrackingArray.size() >= iPoints.size()){
            correctList = new ArrayList<>(dynamicTrackingArray.subList(dynamicTrackingArray.size() - iPoints.size(), dynamicTrackingArray.size() - iPoints.size() + iPoints.size()));

            for(int i = 0; i < iPoints.size(); i++){
                pointsForTesting.add(new TrackedPoint(new Point(iPoints.get(i).getFirstPoint()), false, false));
            }
            dynamicTrackingArray = correctList;

        } else if(dynamicTrackingArray.size() > 0){
            for(int i = iPoints.size() - dynamicTrackingArray.size(); i < iPoints.size(); i++){
                pointsForTesting.add(new TrackedPoint(new Point(iPoints.get(i).getFirstPoint()), false, false));
            }
        } else {
            // An empty list gives nothing to compare, and the empty unapproached check below then
            // fills the list from the instructions.
            dynamicTrackingArray = correctList;
        }

        boolean isTheSameArray = false;

            // Comparison starts at position 1, so the first pair never counts.
            for (int i = 1; i < pointsForTesting.size(); i++) {
                Point pt2 = dynamicTrackingArray.get(i).getPoint();
                Point pt = pointsForTesting.get(i).getPoint();


                // Despite its name, the flag turns true when any pair differs by 0.00003 degrees
                // or more in latitude or longitude, roughly 3.3 m of latitude.
                if (Math.abs(pt2.getLatitude() - pt.getLatitude()) >= 0.00003 || Math.abs(pt2.getLongitude() - pt.getLongitude()) >= 0.00003) {
                    isTheSameArray = true;
                }



            }

        // The list is rebuilt from the instructions when they differ or when no unapproached raw
        // point remains.
        if(isTheSameArray || getUnApproachedPoints(true).size() == 0){
            mTrackedPoints.clear();
            for (TBTInstruction i : iPoints) {
                mTrackedPoints.add(new TrackedPoint(i.getPoints().get(0), false, false));
            }
        }


        mIsTBTRoute = true;
        mRerouteEnabled = false;
        mCanTriggerRerouting = true;

        if (isTheSameArray )
            ToastMessages.queueLongResource(R.string.designated_route);
        // Returns true only when the new instructions matched the existing points, and
        // recalculateRoute records a detour only in that case.
        return !isTheSameArray;
    }


    /**
     * Positions are in the view and are mapped to raw positions with indexOf; when either point is
     * not found nothing happens. Stored block positions are not adjusted, so they keep pointing at
     * positions rather than at the moved points.
     */
    public void swap(@IntRange(from = 0) int position1, @IntRange(from = 0) int position2) {
        TrackedPoint point1 = getTrackingPoints().get(position1);
        TrackedPoint point2 = getTrackingPoints().get(position2);
        int mTrackingArrayPosition1 = mTrackedPoints.indexOf(point1);
        int mTrackingArrayPosition2 = mTrackedPoints.indexOf(point2);

        if (mTrackingArrayPosition1 != -1 && mTrackingArrayPosition2 != -1) {
            Collections.swap(mTrackedPoints, mTrackingArrayPosition1, mTrackingArrayPosition2);
            EventBus.getDefault().post(new TrackedPointsStatusEvent());
        }
    }

    /**
     * Metoda do ominięcia pierwszego unapproached pointu, gdy jest on za użytkownikiem, a kolejny przed nim
     */
    public boolean omitFirstPoint(float accuracy, Point location, @NonNull ArrayList<Point> unApproachedPoints) {
        // ominięcie jednego pierwszego punktu
        if (unApproachedPoints.size() > 2) {
            // Only when more than two points are unapproached and the first unapproached one is
            // still the first point in the view. The checks are substring matches of the direction
            // text against hour_directions entries 5 to 7 for the first point and 11, 0 and 1 for
            // the second.
            if (unApproachedPoints.get(0).equals(getTrackingPoints().get(0).getPoint())) {
                Point first = unApproachedPoints.get(0);
                Point second = unApproachedPoints.get(1);

                String firstDirection = LocationUtils.getDirectionText(location, first);
                String secondDirection = LocationUtils.getDirectionText(location, second);

                if (((
                        firstDirection.contains(SAMove.getAppContext().getResources().getStringArray(R.array.hour_directions)[5])
                                || firstDirection.contains(SAMove.getAppContext().getResources().getStringArray(R.array.hour_directions)[6])
                                || firstDirection.contains(SAMove.getAppContext().getResources().getStringArray(R.array.hour_directions)[7])) &&
                        (secondDirection.contains(SAMove.getAppContext().getResources().getStringArray(R.array.hour_directions)[11])
                                || secondDirection.contains(SAMove.getAppContext().getResources().getStringArray(R.array.hour_directions)[0])
                                || secondDirection.contains(SAMove.getAppContext().getResources().getStringArray(R.array.hour_directions)[1])))) {
                    // The fallback is the raw accuracy with no 65 m cap. Example: radius 0 and
                    // accuracy 12 need the stored distance of the first point to exceed 24 m
                    // before raw index 0 is marked approached.
                    double approachDistance = PrefsUtils.getInt("approach_radius", 0);

                    if (approachDistance == 0) {
                        approachDistance = accuracy;
                    }

                    if (first.getDistance() > approachDistance * 2) {
                        remove(0);
                        Log.d("TBT", "ominięto jeden punkt");

                        return true;
                    }

                }
            }
        }

        return false;
    }

    /**
     * distance holds the smallest segment distance found; result is true when a point was marked
     * approached.
     */
    static class OmitNearestUnapproachedPointResult {
       double distance;
       boolean result;

        public OmitNearestUnapproachedPointResult(double distance, boolean result) {
            this.distance = distance;
            this.result = result;
        }
    }

    /**
     * The distance argument is overwritten at once, so the caller's value is ignored. With
     * approached points, two segments are checked: the last approached to first unapproached, then
     * unapproached 0 to 1. Without approached points, unapproached 0 to 1 is checked, then 1 to 2
     * twice. Example: distances 30 then 8 with radius 10 mark unapproached 0 as reached and return
     * (8, true).
     */
    public
    @NonNull
    OmitNearestUnapproachedPointResult omitNearestUnapproachedPoint(Point location, double distanceToNearestUnapproachedEdge, @NonNull ArrayList<Point> unApproachedPoints, float accuracy) {
        distanceToNearestUnapproachedEdge = Double.MAX_VALUE;
        Point nearestUnapproached = null;
        Point nextNearestUnapproached = null;
        ArrayList<Point> approachedPoints = getApproachedPoints();

        boolean noApproached = approachedPoints.size() == 0;
        int nearestIndex = noApproached ? 1 : 0;
        // nearestIndex is 1 without approached points, giving three passes instead of two.
        for (int i = 0; i < nearestIndex + 2; i++) {

            if (i == 0) {
                // najblizej approached
                if (noApproached) {
                    // bliezej unapproached
                    if (unApproachedPoints.size() > 1) {
                        nearestUnapproached = unApproachedPoints.get(0);
                        nextNearestUnapproached = unApproachedPoints.get(0 + 1);
                    } else
                        break;
                } else {
                    nearestUnapproached = approachedPoints.get(approachedPoints.size() - 1);
                    nextNearestUnapproached = unApproachedPoints.get(0);
                }
            } else {
                if (unApproachedPoints.size() >= nearestIndex + 2) {
                    nearestUnapproached = unApproachedPoints.get(nearestIndex);
                    nextNearestUnapproached = unApproachedPoints.get(nearestIndex + 1);
                } else
                    break;
            }

            if (nextNearestUnapproached == null) {
                return new OmitNearestUnapproachedPointResult(distanceToNearestUnapproachedEdge, false);
            }

            // Equal end points would make a zero-length segment, so the end moves to the following
            // unapproached point when one exists.
            if (nearestUnapproached.equals(nextNearestUnapproached)) {
                if (unApproachedPoints.size() > nearestIndex + 1)
                    nextNearestUnapproached = unApproachedPoints.get(i + 1 + nearestIndex);
                else
                    return new OmitNearestUnapproachedPointResult(distanceToNearestUnapproachedEdge, false);
            }

            double distance = LocationUtils.distanceToSegment(nearestUnapproached, nextNearestUnapproached, location);


            if (distance <= distanceToNearestUnapproachedEdge) {
                double approachDistance = PrefsUtils.getInt("approach_radius", 0);

                if (approachDistance == 0) {
                    // Without an approach_radius preference the accuracy is used, capped at 65 m.
                    approachDistance = Math.min(accuracy, 65);
                }

                // The first segment never causes a skip; a later one does when it is at least as
                // close as every earlier one and within the approach distance. The start of that
                // segment is marked approached through its raw index.
                if (i != 0 && distance < (approachDistance)) {
                    remove(getPoints().indexOf(unApproachedPoints.get(nearestIndex)));
                    Log.d("TBT", "second unapproached line segment tracking distance " + distance);
                    return new OmitNearestUnapproachedPointResult(distance, true);
                }

                distanceToNearestUnapproachedEdge = distance;
            }
        }

        return new OmitNearestUnapproachedPointResult(distanceToNearestUnapproachedEdge, false);
    }

    /**
     * Ponowna proba dotarcia do punktu.
     */

    public void recalculateRoute() {
        // Block and active points are kept, so any active or block point makes the request stop
        // early.
        recalculateRoute(false);
    }


    /**
     * Ponowna proba dotarcia do punktu.
     */

    public void recalculateRoute(boolean resetBlock) {
        // Nothing happens while suspended or without a last known position. On success the new
        // instructions go through gotNewTrack, and mRecalculationTrack records detour points, each
        // storing in its altitude the distance to the next recorded point.
        if (isTrackingSuspended)
            return;

        Point currLoc = PrefsUtils.getLastKnownPosition();
        // Clearing blocks and the active point lets the hasActiveOrBlockedPoint check below pass.
        if (resetBlock) {
            mBlockPointsPositions.clear();
            setActivePoint(null);
        }

        // ta zmienna zabezpiecza przed ponednym ponownym obliczaniem trasy po tym jak nowa trasa jest rysowana
        if (!mIsRecalculating && currLoc != null) {
            // Set before the checks, so each early return below must clear it again.
            mIsRecalculating = true;

            if (getUnApproachedPoints().size() == 0) {
                mIsRecalculating = false;
                return;
            }

            final Point endPoint = getEndPoint();
            final Point startPoint = new Point(currLoc);
            int routeType = mTBTRouteParameters.getRouteType();
            int routeSpeed = mTBTRouteParameters.getRouteSpeed();

            // A start within 15 m of the end point gives a toast and no request.
            if (LocationUtils.calculateDistance(startPoint, endPoint) <= 15) {
                ToastMessages.queueShortResource(R.string.tbt_points_are_too_close);
                mIsRecalculating = false;
                return;
            }


            if (SAMove.getTrackingStructure().hasActiveOrBlockedPoint()) {
                mIsRecalculating = false;
                return;
            }


            // FILTER_INSTRUCTIONS is read again here, so a recalculated route ignores the route
            // type 2 override applied in designateRoute.
            mExtraPointsEnabled = PrefsUtils.getBoolean("FILTER_INSTRUCTIONS");

            TurnByTurnClient.getRoute(PrefsUtils.getInt("ROUTE_PROVIDER", 2), startPoint, endPoint, routeType, routeSpeed, true, !mExtraPointsEnabled)
                    .subscribeOn(Providers.getSecondaryScheduler())
                    .observeOn(TaskRunner.mainThread())
                    .subscribe(new SingleObserver<YoursInstructionsResponse>() {
                        @Override
                        public void onError(@NonNull Throwable e) {
                            // A failed request only clears the flag; the user is not told.
                            mIsRecalculating = false;
                        }

                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                        }

                        @Override
                        public void onSuccess(@NonNull YoursInstructionsResponse response) {
                            // The end point is appended as unapproached once, when a route arrives.
                            if (mTrackedPoints.isEmpty() || !mTrackedPoints.get(mTrackedPoints.size() - 1).getPoint().equals(mEndPoint)) {
                                mTrackedPoints.add(new TrackedPoint(mEndPoint, false, false));
                            }

                            ArrayList<TBTInstruction> instructions = new ArrayList<>(response.getInstructions());

                            // True means the new instructions matched the current points, so the
                            // user stayed off a route that has no alternative.
                            boolean gotTrackSuccess = gotNewTrack(instructions);

                            mIsRecalculating = false;
                            if (gotTrackSuccess) {

                                // First detour: the start point is recorded with altitude 0,
                                // meaning no following point yet.
                                if (mRecalculationTrack.size() == 0) {
                                    ToastMessages.queueShortResource(R.string.route_left);
                                    mRecalculationTrack.add(startPoint);
                                    mRecalculationTrack.get(mRecalculationTrack.size() - 1).setAltitude(0);
                                } else if (!mUserIsStillSeekingNewRoute & !mAlertWasShown) {
                                    double distance = LocationUtils.calculateDistance(
                                            mRecalculationTrack.get(mRecalculationTrack.size() - 1),
                                            PrefsUtils.getLastKnownPosition());

                                    if (distance >= 20) {
                                        mUserIsStillSeekingNewRoute = true;

                                        if (PrefsUtils.getBoolean("CAN_SHOW_ALERT_DIALOG", true)) {
                                            EventBus.getDefault().post(new ShowTBTAlertEvent());
                                            mAlertWasShown = true;
                                        }

                                        mRecalculationTrack.get(mRecalculationTrack.size() - 1).setAltitude(distance);
                                        mRecalculationTrack.add(startPoint);
                                        mRecalculationTrack.get(mRecalculationTrack.size() - 1).setAltitude(0);
                                    }
                                } else {
                                    // Once the user is within a recorded point's stored distance
                                    // and at least two more points follow it, every later point is
                                    // removed; i - k stays on the slot after the matched point.
                                    // Example: [A(40), B(30), C(25), D(0)] with the user 20 m from
                                    // A leaves only A.
                                    boolean routeIsLeft = false;
                                    int k = 0;
                                    int size = mRecalculationTrack.size();
                                    for (int i = 0; i < size; i++) {
                                        if (!routeIsLeft) {
                                            if (LocationUtils.calculateDistance(new Point(mRecalculationTrack.get(i).getLatitude(), mRecalculationTrack.get(i).getLongitude()), currLoc) < mRecalculationTrack.get(i).getAltitude()) {
                                                if (i + 2 < mRecalculationTrack.size()) {
                                                    routeIsLeft = true;
                                                } else {
                                                    routeIsLeft = false;
                                                }
                                            }
                                        } else {
                                            mRecalculationTrack.remove(i - k);

                                            mUserIsStillSeekingNewRoute = false;
                                            k = k + 1;
                                        }
                                    }

                                    // No earlier point matched: past 20 m from the last recorded
                                    // point a toast is queued, at most once every 15 seconds, and
                                    // the detour grows by one point.
                                    if (!routeIsLeft) {
                                        Point tmpPoint = new Point(mRecalculationTrack.get(mRecalculationTrack.size() - 1).getLatitude(), mRecalculationTrack.get(mRecalculationTrack.size() - 1).getLongitude());
                                        double tmpDistance = LocationUtils.calculateDistance(currLoc, tmpPoint);

                                        if (tmpDistance > 20) {

                                            if (lastCommunicateNoAlternativesDate == null) {
                                                lastCommunicateNoAlternativesDate = new Date(0);
                                            }
                                            if (System.currentTimeMillis() - lastCommunicateNoAlternativesDate.getTime() > 15 * 1000) {
                                                lastCommunicateNoAlternativesDate = new Date();
                                                ToastMessages.queueShortResource(R.string.tbt_no_alternative_route);
                                            }

                                            mRecalculationTrack.get(mRecalculationTrack.size() - 1).setAltitude(tmpDistance);
                                            mRecalculationTrack.add(startPoint);
                                            mRecalculationTrack.get(mRecalculationTrack.size() - 1).setAltitude(0);
                                        }
                                    }
                                }
                            }
                        }
                    });
        }

    }

    public boolean hasActiveOrBlockedPoint() {
        return (mActivePoint != null || !mBlockPointsPositions.isEmpty());
    }

    public void add(@NonNull TrackedPoint trackedPoint) {
        ArrayList<TrackedPoint> trackedPoints = new ArrayList<>();
        trackedPoints.add(trackedPoint);
        // One-element list passed to addAll, so a single point gets the same recomputation.
        addAll(trackedPoints);
    }

    public void addAll(@NonNull ArrayList<TrackedPoint> trackedPoints) {
        getTrackedPointsNotFiltered().addAll(trackedPoints);

        // Points are appended even when the view holds two or fewer, but only a longer route gets
        // distances recomputed, nearby points marked and events posted.
        if (getTrackingPoints().size() > 2) {
            for (int i = 0; i < getTrackedPointsNotFiltered().size(); i++) {
                // Each raw point's altitude becomes the distance from the previous raw point, or
                // from the last known position for the first one. Every distance except on points
                // named with the azimuth text is reset to positive infinity.
                Point previous = i != 0
                        ? new Point(getTrackedPointsNotFiltered().get(i - 1).getPoint())
                        : PrefsUtils.getLastKnownPosition();
                double distance = LocationUtils.calculateDistance(new Point(getTrackedPointsNotFiltered().get(i).getPoint()), previous);
                getTrackedPointsNotFiltered().get(i).getPoint().setAltitude(distance);

                if (!getTrackedPointsNotFiltered().get(i).getPoint().getName().contains(SAMove.getString2(R.string.azimuth_direction))) {
                    getTrackedPointsNotFiltered().get(i).getPoint().setDistance(Double.POSITIVE_INFINITY);
                }
            }

            int currentIndex = TrackingUtils.findNearestSegmentIndex();
            // TrackingUtils.findNearestSegmentIndex() must be a valid raw index here.
            TrackedPoint currentPoint = getTrackedPointsNotFiltered().get(currentIndex);

            // Example: radius 20 and last accuracy 5 give max(20*1.5+5, 25) = 35 m. Going past it
            // only writes a log line; no reroute starts here.
            double maxDistance = PrefsUtils.getInt("approach_radius", 100) > 0
                    ? Math.max(PrefsUtils.getInt("approach_radius", 100) * 1.5 + PrefsUtils.getFloat("last_known_accuracy", 0.0f), 25.0)
                    : Math.max(PrefsUtils.getFloat("last_known_accuracy", 0.0f) * 2.5, 25.0);

            if (mCanTriggerRerouting && LocationUtils.calculateDistance(PrefsUtils.getLastKnownPosition(), currentPoint.getPoint()) > maxDistance) {
                Log.d("TBT", "all points out of recalculation range");
            }

            // Points are marked approached up to the nearest segment index before both events are
            // posted.
            TrackingUtils.markApproachedPoints(currentIndex);
            EventBus.getDefault().post(new ApproachedTrackingPointEvent());
            EventBus.getDefault().post(new TrackedPointsStatusEvent());
            return;
        }

        Log.d("TBT", "trasa ma za mało punktów");
    }

    public void remove(@IntRange(from = 0) int index) {
        // The index is into the raw list.
        remove(index, false);
    }

    public void remove(@IntRange(from = 0) int index, boolean andTriggers) {
        // The bound is the view size with andTriggers true and the raw size otherwise; with
        // filtering on, a view index is turned into a raw index, and a point not found is ignored.
        if (index < (andTriggers ? getTrackingPoints().size() : mTrackedPoints.size())) {
            if (andTriggers && !mExtraPointsEnabled) {
                index = mTrackedPoints.indexOf(getTrackingPoints().get(index));
                if (index == -1)
                    return;
            }

            TrackedPoint point = getTrackedPointsNotFiltered().get(index);
            point.setIsApproached(true);
            // Double.MIN_VALUE is the smallest positive double, not a negative number.
            point.getPoint().setAltitude(Double.MIN_VALUE);

            // The unapproached check reads the view; when nothing is left the route ends and
            // TrackingFinishedEvent is posted.
            if (getUnApproachedPoints().size() == 0) {
                mRerouteEnabled = false;
                mIsTBTRoute = false;
                EventBus.getDefault().post(new TrackingFinishedEvent());
            }
            // Only with andTriggers is the point also deleted from the raw list, which shifts
            // later raw indexes down by one.
            if (andTriggers)
                mTrackedPoints.remove(point);

            EventBus.getDefault().post(new TrackedPointsStatusEvent());
        }
    }

    public void remove(@NonNull TrackedPoint point) {
        // Same marking as remove(int, false), but by reference, so no index lookup happens and the
        // point stays in the list.
        point.setIsApproached(true);
        point.getPoint().setAltitude(Double.MIN_VALUE);

        if (getUnApproachedPoints().size() == 0) {
            mRerouteEnabled = false;
            mIsTBTRoute = false;
            EventBus.getDefault().post(new TrackingFinishedEvent());
        }

        EventBus.getDefault().post(new TrackedPointsStatusEvent());
    }

    public void clear() {
        // The list is emptied before suspending, so suspendTracking has no points to mark.
        mTrackedPoints.clear();
        suspendTracking();
    }

    public boolean isActivePointBlocked() {
        // getNextTrackedPointIndex() uses testReal true, so this check may move the active point.
        return mBlockPointsPositions.contains(getNextTrackedPointIndex());
    }

    public boolean isAfterBlockPoint(int curentPointIndex) {
        // Strictly after a block position, unlike the at-or-after test in isBlockPointOrAfter, and
        // not turned off by suspension.
        for(Integer blockPointIndex : getBlockPointsPositions()) {
            if(curentPointIndex > blockPointIndex) return true;
        }

        return false;
    }

    public void suspendTracking() {
        // The flag is set before clearing the active point, so setActivePoint posts its event
        // whenever an active point existed, even with block points still stored.
        isTrackingSuspended = true;
        this.setActivePoint(null);
        mBlockPointsPositions.clear();
        mRerouteEnabled = false;
        mIsTBTRoute = false;

        mAlertWasShown = false;
        for (TrackedPoint trackedPoint : getTrackedPointsNotFiltered())
            trackedPoint.setIsApproached(true);
        EventBus.getDefault().post(new ApproachedTrackingPointEvent());
        EventBus.getDefault().post(new TrackedPointsStatusEvent());
        EventBus.getDefault().post(new TrackingFinishedEvent());
    }

    public void resumeTracking() {
        // Approached flags are reset only when tracking was suspended; a second call has no
        // effect.
        if (isTrackingSuspended) {
            for (TrackedPoint trackedPoint : getTrackedPointsNotFiltered())
                trackedPoint.setIsApproached(false);
            isTrackingSuspended = false;
        }
    }

    public boolean isTrackingSuspended() {
        return isTrackingSuspended;
    }

    /**
     * Zwraca index podanego punktu, indeks moze sie zmienic po swap()
     */
    public int indexOfPoint(Point point) {
        // Matches with equals against the view, so the result is a view index, or -1 when absent.
        for (int i = 0; i < getTrackingPoints().size(); i++)
            if (getTrackingPoints().get(i).getPoint().equals(point))
                return i;
        return -1;
    }


    public boolean isTBTRoute() {
        return mIsTBTRoute;
    }


    /**
     * Metoda do zmiany flagi dla trasy TBT
     */
    public void setTBTRoute(boolean TBTRoute) {
        mIsTBTRoute = TBTRoute;
    }

    public int getManuallyOmittedPoints() {
        // Active view index minus the first unapproached view index. Example: active 5 and first
        // unapproached 3 give 2; the result can be negative.
        if (mActivePoint == null) {
            return 0;
        }
        return indexOfPoint(mActivePoint.getPoint()) - getFirstUnapproachedPointIndex();
    }

    public void navigateToNext() {
        // With filtering on the view is searched, otherwise the raw list, which is then the same
        // as the view; the last point is never returned.
        TrackedPoint trackedPoint = SAMove.getTrackingStructure().getNextUnapproached(!mExtraPointsEnabled);

        if (trackedPoint != null) {
            trackedPoint.getPoint().setAltitude(Double.MIN_VALUE);
            SAMove.getTrackingStructure().modifyManuallyOmittedPoints(1);
            // The notice is spoken only once the active point is more than one past the first
            // unapproached point and points remain.
            if (SAMove.getTrackingStructure().getManuallyOmittedPoints() > 1) {
                if (SAMove.getTrackingStructure().getUnApproachedPoints().size() > 0) {
                    TTSUtils.speakNotify(SAMove.getString2(R.string.more_than_one_point_ommited));
                }
            }
        }
    }

    public void navigateToPrevious() {
        // At index 0 there is no earlier point to move to, and at -1 there is no next point.
        if (getNextTrackedPointIndex() > 0) {
            // The index check itself calls getNextTrackedPoint with testReal true, so the active
            // point may already have moved.
            SAMove.getTrackingStructure().modifyManuallyOmittedPoints(-1);
        }
    }

    public void modifyManuallyOmittedPoints(TrackedPoint trackedPoint) {
        // A next tracked point must exist, and the delta is the view distance from it to the given
        // point.
        modifyManuallyOmittedPoints(indexOfPoint(trackedPoint.getPoint()) - indexOfPoint(getNextTrackedPoint().getPoint()));
    }

    /**
     * Metoda uzywana do modyfikacji reczne pomijajace punktow przez uzytkownika
     *
     * @param delta - modyfikacja ilosci ominietych punktow
     */
    public void modifyManuallyOmittedPoints(int delta) {

        // Moves the active point delta places from the next tracked point in the view; the target
        // must be a valid view index. Forward past the closest block drops every block before the
        // target. Backward into approached points adds a block there and drops one at the old
        // position. Example: next 4, delta -2 with first unapproached 4 blocks 2, marks 0 and 1
        // approached and 2 and 3 unapproached.
        int currentTrackingPoint = indexOfPoint(getNextTrackedPoint().getPoint());
        int block = getClosestBlockPointIndex();


        boolean wasPointAdded = false;


        int nextIndex = currentTrackingPoint + delta;

        // scenariusz dla blokowanych punktow
        if(block != -1 && nextIndex > block) {
            // The iterator's remove avoids the ConcurrentModificationException that List.remove
            // inside a for-each loop would cause.
            ListIterator<Integer> it = mBlockPointsPositions.listIterator();
            while(it.hasNext()) {
                if(it.next() < nextIndex) {
                    it.remove();
                }
            }
        } else if(nextIndex < getFirstUnapproachedPointIndex()) {
            addBlockPoint(getTrackingPoints().get(nextIndex));
            wasPointAdded = true;
        }



        if (wasPointAdded && mBlockPointsPositions.contains(currentTrackingPoint)) {
            mBlockPointsPositions.remove((Integer) currentTrackingPoint);
        }

        // Moving forward marks everything before the target; moving backward keeps the old
        // position as the limit, so points from the target up to it are unmarked.
        if (delta >= 0 ) {
            currentTrackingPoint = nextIndex;
        }


        for (int i = 0; i < currentTrackingPoint; i++) {
            // jesli ustawiam wstecz punkt to jak natrafie na edge point to nie cofaj dalej
            boolean isEdgePoint = delta >= 0 || i < nextIndex;
            getTrackingPoints().get(i).setIsApproached(isEdgePoint);
        }

        setActivePoint(getTrackingPoints().get(nextIndex));
    }

    /**
     * Metoda zwraca wartosc boolean dla pola mCanTriggerRerouting
     * @return Current state mCanTriggerRerouting field
     */
    public boolean isCanTriggerRerouting() {
        return mCanTriggerRerouting;
    }

    /**
     * Ustawienie mCanTriggerRerouting
     * @param canTriggerRerouting true or false
     */
    public void setCanTriggerRerouting(boolean canTriggerRerouting) {
        // Gates recalculateRouteIfNecessaryOrOmitOnePointFromTrack.
        this.mCanTriggerRerouting = canTriggerRerouting;
    }

    public boolean isUserEnabledRecalculation() {
        return mUserEnabledRecalculation;
    }

    public void setUserEnabledRecalculation(boolean userEnabledRecalculation) {
        mUserEnabledRecalculation = userEnabledRecalculation;
    }

    @Nullable
    public TrackedPoint getNextUnapproached(boolean simple) {

        if (getTrackingPoints().size() > 0) {
            List<TrackedPoint> list = (simple) ? getTrackingPoints() : getTrackedPointsNotFiltered();
            for (int i = 0; i < list.size() - 1; i++) {
                TrackedPoint point = list.get(i);
                if (!point.isApproached()) {
                    return point;
                }
            }
        }

        return null;
    }

    @Nullable
    public TrackedPoint getLast() {

        if (getTrackingPoints().size() > 0) {
            return getTrackingPoints().get(getTrackingPoints().size() - 1);
        }
        return null;
    }

    /**
     * Pobranie ostatniego odwiedzonego punktu z listy
     */
    @Nullable
    public TrackedPoint getLastApproached() {

        // Scans the view from the end, so the approached point with the highest index is returned.
        if (getTrackingPoints().size() > 0) {
            for (int i = getTrackingPoints().size() - 1; i >= 0; i--) {

                if (getTrackingPoints().get(i).isApproached())
                    return getTrackingPoints().get(i);
            }
        }

        return null;
    }

    public TrackedPoint getLastApproachedTrackedPoint() {
        // Falls back to the first view point, which must exist, since get(0) on an empty view
        // throws.
        if (mLastApproached != null)
            return mLastApproached;
        else if (getTrackingPoints().get(0) != null) {
            return getTrackingPoints().get(0);
        }

        return null;
    }

    public void setPointApproached(@NonNull TrackedPoint trackedPoint, boolean b) {
        trackedPoint.setIsApproached(b);
        // Only true updates mLastApproached; false leaves it pointing at this point.
        if (b) {
            mLastApproached = trackedPoint;
        }
    }


    /**
     * metoda unapruachuje ostatni giot na trasie
     */
    public void unapproachLastTrackedPoint() {
        // Resets the furthest approached point in the view, including its alarm and radius flags.
        // If any approached point remains, the first approached raw point is passed to
        // setPointApproached and becomes mLastApproached.
        TrackedPoint trackedPoint = getLastApproached();

        if (trackedPoint != null) {
            trackedPoint.setIsApproached(false);
            trackedPoint.setAlarmed(false);
            trackedPoint.setEnteredRadius(false);
            trackedPoint.setIsInApproachRadius(false);

            if (getApproachedPoints().size() > 0) {
                setPointApproached(getApproachedTrackedPoints().get(0), true);
            }
        }

    }


    /**
     * Uaktualnianie pozycj
     */
    public void updatePoints() {
        Point location = PrefsUtils.getLastKnownPosition();
        // Distance is always measured from the last known position. Altitude is measured from the
        // user up to the point whose index first exceeds the approached count and from the
        // previous point after that. Example: with 2 approached points, points 0 to 3 measure from
        // the user and point 4 from point 3.
        for (int i = 0; i < getTrackedPointsNotFiltered().size(); i++) {
            final Point point = getTrackedPointsNotFiltered().get(i).getPoint();
            double distanceToCurrentPoint = LocationUtils.calculateDistance(location, point);
            double distanceToLastKnown = LocationUtils.calculateDistance(PrefsUtils.getLastKnownPosition(), point);

            point.setAltitude(distanceToCurrentPoint);
            point.setDistance(distanceToLastKnown);

            // uaktualnanie pozycji na podstawie lastKnowPosition lub ostatniego odwiedzonego punktu
            if (i > getApproachedPoints().size()) {
                location = point;
            }
        }
    }
}
