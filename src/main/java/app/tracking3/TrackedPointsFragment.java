/*
 * Shows the points of the shared tracking structure (SAMove.getTrackingStructure()) as a list
 * measured from the user's position, and lets the user act on them through an options dialog.
 * Location fixes from GpsLocationManager arrive in onLocationUpdate, which stores the fix on
 * MainActivity and passes it to updateAdapterWithPosition; that method creates the adapter on the
 * first fix and refreshes the route length and remaining distance shown above the list. While the
 * fragment is resumed, a Handler loop refreshes every 5000 ms and an EventBus subscription
 * refreshes when a tracking point is approached. onPause stops both. Each time the options dialog
 * opens, its option arrays are rebuilt from the tracking state, and itemClickListener runs the
 * chosen option by its id.
 */
package app.tracking3;

import app.tasks.TaskRunner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.adapters.PointAdapterBase;
import analytics.Analytics;
import app.base.PointsMapFragment;
import w7.ExportCallback;
import w7.RouteSelectListener;
import app.location.GpsLocationManager;
import app.location2.LocationTracker;
import app.map.MapFragment;
import app.pointlist.TrackedPointAdapter;
import app.tracking2.PointHelper;
import app.util3.AlertUtils;
import app.util3.AppUtils;
import app.util3.FragmentNavigator;
import app.util3.LocationUtils;
import app.util3.TTSUtils;
import app.util3.TrackingUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.dialoges.Dialogs;
import pl.com.tt.seeingasistantmove.enums.DialogOptions;
import pl.com.tt.seeingasistantmove.enums.OptionsGroups;
import pl.com.tt.seeingasistantmove.events.AddedAvoidPointEvent;
import pl.com.tt.seeingasistantmove.events.ApproachedTrackingPointEvent;
import pl.com.tt.seeingasistantmove.events.TrackedPointsFinishEvent;
import pl.com.tt.seeingasistantmove.events.TrackingFinishedEvent;
import pl.com.tt.seeingasistantmove.features.ChildPointsFragmentWithOptions;
import pl.com.tt.seeingasistantmove.features.MainActivity;
import pl.com.tt.seeingasistantmove.features.pages.main_page.turn_by_turn.TurnByTurnFragment;
import pl.com.tt.seeingasistantmove.models.DistancesToNextAndLastUnapproachedPoint;
import pl.com.tt.seeingasistantmove.models.errors_and_conflicts.InsertConflict;
import pl.com.tt.seeingasistantmove.models.tracked_points.TrackedPoint;
import pl.com.tt.seeingasistantmove.models.tracked_points.TrackedPointWithBearing;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

public class TrackedPointsFragment extends ChildPointsFragmentWithOptions {
    /**
     * Log tag used when stopRefreshing catches an exception.
     */
    private static final String TAG = "o";
    /**
     * Holds the next and last distances seen at the previous checkGoingOutOfRoute call. A last
     * distance of 0 means no earlier values have been stored yet.
     */
    private final DistancesToNextAndLastUnapproachedPoint distances = new DistancesToNextAndLastUnapproachedPoint();
    private TrackedPointAdapter adapter;
    /**
     * Singleton whose isMoving() decides whether refreshTrackedPoints asks checkGoingOutOfRoute to
     * compare distances or only to store them.
     */
    private LocationTracker trackingState = LocationTracker.getInstance();
    /**
     * Callbacks given to the name dialogs. The "Tracked" pair works on every point in the tracking
     * structure. The "Bearing" pair works on the adapter's current selection and clears that
     * selection afterwards.
     */
    ExportCallback onShareTracked = this::shareTrackingPoints;
    RouteSelectListener onSaveTracked = this::saveTrackingPoints;
    ExportCallback onShareBearing = this::shareBearingPoints;
    RouteSelectListener onSaveBearing = this::saveBearingPoints;
    /**
     * Re-entry guard. It is set only while the body of refreshTrackedPoints runs.
     */
    private boolean refreshing;
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the fragment, so the
     * refresh loop runs on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * A single stored instance is needed because removeCallbacks matches by identity. A fresh
     * method reference passed to onPause's removeCallbacks would not cancel the posted one.
     */
    private final Runnable refreshRunnable = this::refreshPeriodically;

    /**
     * Warns by speech when both the distance to the next unapproached point and the distance to
     * the last one have grown since the previous call. For example, stored values of 40 and 300
     * followed by current values of 55 and 320 trigger the warning, while 55 and 290 do not. The
     * comparison is skipped on the first call, when the stored last distance is 0, and whenever
     * checkTrackedOnly is false.
     */
    private void checkGoingOutOfRoute(Boolean checkTrackedOnly) {
        if(distances.getLastPoint() != 0){
            if (checkTrackedOnly){
                if(distances.getNextPoint() < SAMove.getTrackingStructure().getDistancesToNextAndLastTrackedUnapproachedPoint().getNextPoint()
                   && distances.getLastPoint() < SAMove.getTrackingStructure().getDistancesToNextAndLastTrackedUnapproachedPoint().getLastPoint()){
                    TTSUtils.sayText(getString(R.string.going_out_from_the_route));
                }
            }
        }
        // The stored values are always overwritten, so each comparison is against the previous
        // call rather than the starting position.
        distances.setNextPoint(SAMove.getTrackingStructure().getDistancesToNextAndLastTrackedUnapproachedPoint().getNextPoint());
        distances.setLastPoint(SAMove.getTrackingStructure().getDistancesToNextAndLastTrackedUnapproachedPoint().getLastPoint());
    }

    /**
     * Rebuilds the shared points buffer from the tracking structure on every call, then indexes it
     * with the adapter's current position. That position must be a valid index into the tracking
     * points, or get throws IndexOutOfBoundsException.
     */
    private Point getSelectedPoint() {
        points.clear();
        for (TrackedPoint trackedPoint : SAMove.getTrackingStructure().getTrackingPoints()) {
            points.add(trackedPoint.getPoint());
        }

        return points.get(getAdapter().getCurrentPosition());
    }

    /**
     * Returns the last fix cached by MainActivity through forwardLocation. Returns null when the
     * fragment is detached, the host is another activity, or the activity is finishing.
     */
    @Nullable
    private Location getActivityLocation() {
        Activity act = getActivity();
        if (act instanceof MainActivity && !act.isFinishing()) {
            MainActivity mainActivity = (MainActivity) act;
            return mainActivity.getLastLocation();
        }

        return null;
    }

    /**
     * Works as a two-step button. While tracking runs, a press only suspends it. While tracking is
     * suspended and unfiltered points remain, a press clears the structure and MainActivity's
     * pending points, then posts TrackingFinishedEvent. In every case TrackedPointsFinishEvent is
     * posted, and the icon and description are re-read from the new state. So after a suspend they
     * switch to the delete-all variant, and after clearing they switch back to finish.
     */
    private void onTrackingButtonClick(View v) {
        if (SAMove.getTrackingStructure().isTrackingSuspended()) {
            if(!SAMove.getTrackingStructure().getTrackedPointsNotFiltered().isEmpty()) {
                SAMove.getTrackingStructure().clear();
                MainActivity.getPendingPoints().clear();

                EventBus.getDefault().post(new TrackingFinishedEvent());

            }
        } else {
            SAMove.getTrackingStructure().suspendTracking();
        }

        EventBus.getDefault().post(new TrackedPointsFinishEvent());
        iconButton.setImageResource(getFinishIconRes());
        iconButton.setContentDescription(getFinishButtonText());
    }

    /**
     * Copies the Point of every tracked point, in tracking order, and passes the list to
     * PointHelper.addPointsToDatabase under the name chosen in the dialog.
     */
    private void shareTrackingPoints(String name) {
        ArrayList<Point> result = new ArrayList<>();
        for(TrackedPoint trackedPoint: SAMove.getTrackingStructure().getTrackingPoints()) {
            result.add(trackedPoint.getPoint());
        }
        PointHelper.addPointsToDatabase(getActivity(), name, result);
    }

    /**
     * Builds the same full tracked list as shareTrackingPoints, but hands it to
     * PointHelper.showPointsSummary with the chosen route name.
     */
    private void saveTrackingPoints(String name) {
        ArrayList<Point> result = new ArrayList<>();
        for(TrackedPoint trackedPoint: SAMove.getTrackingStructure().getTrackingPoints()) {
            result.add(trackedPoint.getPoint());
        }
        PointHelper.showPointsSummary(getActivity(), name, result);
    }

    /**
     * Uses only the adapter's selected rows. The selection is cleared after the points are handed
     * over, so the list returns to its unselected state.
     */
    private void shareBearingPoints(String name) {
        ArrayList<Point> result = new ArrayList<>();
        for(TrackedPointWithBearing trackedPoint: adapter.getSelectedPoints()) {
            result.add(trackedPoint.mPoint.getPoint());
        }
        PointHelper.addPointsToDatabase(getActivity(), name, result);
        adapter.clearSelection();
    }

    /**
     * Same as saveTrackingPoints but limited to the selected rows, and it clears the selection
     * afterwards.
     */
    private void saveBearingPoints(String name) {
        ArrayList<Point> result = new ArrayList<>();
        for(TrackedPointWithBearing trackedPoint: adapter.getSelectedPoints()) {
            result.add(trackedPoint.mPoint.getPoint());
        }
        PointHelper.showPointsSummary(getActivity(), name, result);
        adapter.clearSelection();
    }

    /**
     * Runs one refresh and then reposts itself after 5000 ms. onResume starts this loop and
     * onPause's removeCallbacks breaks it.
     */
    private void refreshPeriodically() {
        refreshTrackedPoints();
        handler.postDelayed(refreshRunnable, 5000);
    }

    /**
     * For a route that is not turn-by-turn, rebuilds the track from a copy of its points. It
     * clears the structure, converts the copy to TrackedPoints with a conflict limit equal to
     * their count, and adds them relative to the fix. A turn-by-turn route keeps its points and
     * only has its start point chosen from the fix. Both paths then update the adapter's
     * distances, announce the refresh and check whether a point is being approached.
     */
    private void recalculateTrackFromLocation(Location location) {
        if (!SAMove.getTrackingStructure().isTBTRoute()) {
            // The copy is taken before clear() so the rebuild reads the points as they were before
            // the structure is reset.
            ArrayList points = new ArrayList<>(SAMove.getTrackingStructure().getPoints());

            SAMove.getTrackingStructure().clear();

            InsertConflict insertConflict = new InsertConflict();
            ArrayList<TrackedPoint> result = new ArrayList<>();
            // The conflict limit equals the number of points being re-added, so every copied point
            // fits.
            insertConflict.setMaxPoints(points.size());

            PointHelper.addPointsToTrackList(points, result, insertConflict);

            TrackingUtils.addToTrack(result, location);
        } else {
            TrackingUtils.determineRouteStart(SAMove.getTrackingStructure().getTrackingPoints(), location);
        }

        adapter.setLocation(location.getLatitude(), location.getLongitude());

        AlertUtils.sayResource(R.string.tracking_refreshed);

        PointHelper.checkApproachingPoint(location);
    }

    /**
     * Static location callback for option 79. Only the fix's accuracy reaches the structure, which
     * decides whether to recalculate or to skip a point.
     */
    private static void recalculateRouteOnLocation(Location location) {
        SAMove.getTrackingStructure().recalculateRouteIfNecessaryOrOmitOnePointFromTrack(location.getAccuracy());
    }

    /**
     * Speaks the remaining walking distance. It is measured from the current fix through the
     * unapproached points in order, with the fix placed first so the first leg is from the user to
     * the next point.
     */
    private static void showDistanceLeft(Location location) {
        ArrayList<Point> points = SAMove.getTrackingStructure().getUnApproachedPoints();

        points.add(0, new Point(location.getLatitude(), location.getLongitude()));

        double routeLength = AppUtils.routeLength(points);

        AlertUtils.sayMessageWithContext(SAMove.getAppContext(), SAMove.getString2(R.string.distance_left_s)
                + " " + LocationUtils.getDistanceText(routeLength));
    }

    /**
     * Receives the name from the route-name dialog and saves all tracked points, not just the
     * selected ones, through onSaveTracked.
     */
    private void handleSelection(String selectedName) {
        onSaveTracked.onRouteSelected(selectedName);
    }

    /**
     * Scratch list that getSelectedPoint refills on each call. Local variables named points
     * elsewhere in the class shadow it.
     */
    private final ArrayList<Point> points = new ArrayList<>();
    @Override
    protected void onOrientationChanged() {

    }

    /**
     * Options for the dialog when nothing is selected, returned by getAllOptions.
     * showOptionsDialog edits this array and may replace it with zeroOptions. setOptionsAll can
     * also replace it.
     */
    private DialogOptions[] mainOptions = {
            DialogOptions.REFRESH_TRACKING,
            DialogOptions.SELECT_ALL,
            DialogOptions.SELECT_CLOSEST,
            DialogOptions.REMAINING_DISTANCE,
            DialogOptions.FINISH_TRACKING,
            DialogOptions.ADD_ALL_POINTS_TO_DB,
            DialogOptions.ADD_ALL_POINTS_TO_TRACK,
            DialogOptions.REVERSE_ORDER,
            DialogOptions.SHOW_ON_MAP,
            DialogOptions.SHOW_ROUTE_ON_OSM_MAP,
            DialogOptions.CANCEL
    };

    /**
     * The three arrays persist between dialog openings. getMainOptions exposes singleOptions and
     * getSecondOptions exposes multiOptions.
     */
    private DialogOptions[] zeroOptions = OptionsGroups.getTBT_ZERO_DEFAULT();

    private DialogOptions[] singleOptions = OptionsGroups.getTBT_SINGLE_DEFAULT();

    private DialogOptions[] multiOptions = OptionsGroups.getTBT_MULTI_DEFAULT();

            /**
             * Dispatches on the row id, not the row position, so the chosen branch depends on the
             * id the dialog's adapter gives each row rather than where showOptionsDialog placed
             * the option. Ids with no case fall through to the dismiss at the end. Option 95 can
             * return before that dismiss.
             */
            private final AdapterView.OnItemClickListener itemClickListener = (parent, selectedView, position, id) -> {

                switch ((int) id) {
                    case 1:
                        // Selected positions are sorted ascending and then removed from the
                        // highest down, so each removal leaves the lower indices still valid. For
                        // example, a selection of [4, 1, 2] is sorted to [1, 2, 4] and removed as
                        // 4, 2, 1.
                        Collections.sort(adapter.getSelectedPositions());
                        for (int i = adapter.getSelectedPositions().size() - 1; i >= 0; --i) {
                            int position1 = (int) adapter.getSelectedPositions().get(i);
                            SAMove.getTrackingStructure().remove(position1, true);
                        }
                        // The count is read before the rows leave the adapter and decides between
                        // the plural message (2 or more) and the singular one.
                        int selectedCount = adapter.getSelectedPoints().size();

                        for (TrackedPointWithBearing pointWithBearing : adapter.getSelectedPoints()) {
                            adapter.removeItem(pointWithBearing);
                        }

                        if (selectedCount >= 2) {
                            AlertUtils.sayResourceWithContext(getActivity(), R.string.msg_points_deleted_from_tracking);
                        } else {
                            AlertUtils.sayResourceWithContext(getActivity(), R.string.msg_point_deleted_from_tracking);
                        }

                        // The stored positions refer to rows that no longer exist, so they are
                        // cleared before the list is redrawn.
                        adapter.getSelectedPositions().clear();
                        adapter.notifyDataSetChanged();

                        updateEmptyDescription(adapter, recyclerView);
                        break;
                    // Options 9 and 10 open the same database-name dialog. Option 9 stores every
                    // tracked point, and option 10 stores only the selection.
                    case 9:
                        Dialogs.createDatabaseDialog(requireActivity(), onShareTracked).show();
                        break;
                    case 10:
                        Dialogs.createDatabaseDialog(requireActivity(), onShareBearing).show();
                        break;

                    case 11:
                        adapter.selectAll();
                        break;

                    case 12:
                        // add to private database
                        PointHelper.addPointsToDatabase(getActivity(), "privatedb", adapter.getSelectedPointObjects());
                        break;
                    case 15:
                        adapter.moveSelectedUp();
                        break;
                    case 16:
                        adapter.moveSelectedDown();
                        break;
                    case 17:
                        toggleExploration();
                        break;
                    // Starts the simulation at the first selected point (and clears the adapter),
                    // or at the adapter's current position when nothing is selected. The list is
                    // then re-measured from the simulated fix.
                    case 20:
                        if (!adapter.getSelectedPoints().isEmpty()) {
                            PointHelper.startSimulation(adapter.getSelectedPoints().get(0).mPoint.getPoint());
                            adapter.clearAll();
                        }
                        else {
                            PointHelper.startSimulation(getSelectedPoint());
                        }
                        emptyContainer.setVisibility(View.VISIBLE);
                        updateAdapterWithPosition(GpsLocationManager.createSimulatedLocation().getLatitude(), GpsLocationManager.createSimulatedLocation().getLongitude());
                        emptyContainer.setVisibility(View.GONE);
                        break;

                    // After stopping the simulation, the list is emptied and the empty view shown
                    // until a real fix reaches onLocationUpdate, which hides it again.
                    case 21: // Stop Simulation
                        PointHelper.stopSimulation();
                        adapter.clearAll();
                        emptyContainer.setVisibility(View.VISIBLE);
                        GpsLocationManager.getInstance().requestLocation(this::onLocationUpdate);
                        break;
                    // Does nothing unless the fragment sits inside a parent fragment. The map
                    // opens at the first selected point, or at the current position when nothing
                    // is selected.
                    case 22: // Map
                        if (getParentFragment() != null) {
                            if (!adapter.getSelectedPoints().isEmpty()) {
                                PointHelper.replaceWithMapFragment(getParentFragment(), adapter.getSelectedPoints().get(0).mPoint.getPoint(), "TrackedPointsFragment");
                            } else {
                                PointHelper.replaceWithMapFragment(getParentFragment(), getSelectedPoint(), "TrackedPointsFragment");

                                adapter.clearAll();
                            }

                        }
                        break;
                    case 26:
                        Dialogs.createRoutesDialog(requireActivity(), onSaveBearing).show();
                        break;
                    case 27: //Cancel
                        adapter.clearSelection();
                        break;
                    // Every link from the adapter down to the point is checked, so a missing
                    // selection or point starts no navigation.
                    case 28://Wyznacz go
                        if (adapter != null) {
                            if (adapter.getSelectedPoints() != null &&
                                    adapter.getSelectedPoints().size() > 0 &&
                                    adapter.getSelectedPoints().get(0) != null &&
                                    adapter.getSelectedPoints().get(0).mPoint != null &&
                                    adapter.getSelectedPoints().get(0).mPoint.getPoint() != null) {
                                startActivity(PointHelper.createNavigationIntent(adapter.getSelectedPoints().get(0).mPoint.getPoint().getLatitude(), adapter.getSelectedPoints().get(0).mPoint.getPoint().getLongitude()));
                            }
                            }
                        break;
                    case 34: // Zakoncz sledzenie
                        finishTracking();
                        break;
                    case 44://Reverse order
                        adapter.toggleReversed();
                        break;
                    case 51:
                        adapter.selectNearest();
                        break;
                    case 52: // Add To An Existing Route
                        Dialogs.createRoutesDialog(requireActivity(), onSaveTracked).show();
                        adapter.clearSelection();
                        break;
                    // Collects the selected points for PointsMapFragment. With no selection the
                    // map receives an empty list.
                    case 74: // Show on map
                        ArrayList<Point> pointsMap = new ArrayList<>();

                        for(TrackedPointWithBearing trackedPointWithBearing: adapter.getSelectedPoints()){
                            pointsMap.add(trackedPointWithBearing.mPoint.getPoint());
                        }

                        FragmentNavigator.replaceChildFragment(requireParentFragment(), PointsMapFragment.newInstance(pointsMap));
                        break;

                    // Asks for a route name. handleSelection then saves every tracked point under
                    // it.
                    case 53: // Zapisz
                        Dialogs.showRouteNameDialog(requireActivity(), false, this::handleSelection);
                        break;

                    // Options 79 and 87 both use the fallback location request but pass opposite
                    // flags. Option 80 uses a plain request.
                    case 79: // Calculate Distance By Walking
                        GpsLocationManager.getInstance().requestLocationWithFallback(TrackedPointsFragment::recalculateRouteOnLocation, false);
                        break;
                    case 80: // Calculate Only Distance
                        GpsLocationManager.getInstance().requestLocation(TrackedPointsFragment::showDistanceLeft);
                        break;
                    case 81: // Recalculate Whole Route
                        SAMove.getTrackingStructure().recalculateRoute(true);
                        break;
                    // The adapter is reloaded so the list shows the structure's new next point.
                    case 83: //Navigate To Next
                        SAMove.getTrackingStructure().navigateToNext();

                        adapter.reload();
                        break;
                    case 84: // Navigate To Previous
                        navigateToPreviousPoint();
                        break;

                    case 87: // Recalculate From Current Position Without Confirmation
                        GpsLocationManager.getInstance().requestLocationWithFallback(this::recalculateTrackFromLocation, true);
                        break;
                    case 89: // Set As Block Point
                        adapter.blockSelected();
                        break;
                    case 90: // Unblock Points
                        adapter.removeBlockPoints(adapter.getSelectedPositions().isEmpty());
                        break;
                    // Requires at least one selected row and uses only the first. Tracking is
                    // resumed before the point is marked. A spoken note follows when more than one
                    // point has been omitted by hand. The selection is then cleared and the list
                    // reloaded.
                    case 91: // Set As Active Point
                        if (!adapter.getSelectedPositions().isEmpty()) {
                            SAMove.getTrackingStructure().resumeTracking();
                            TrackedPoint trackedPoint = adapter.getTrackedPointAt(adapter.getSelectedPositions().get(0)).mPoint;

                            SAMove.getTrackingStructure().modifyManuallyOmittedPoints(trackedPoint);

                            if (SAMove.getTrackingStructure().getManuallyOmittedPoints() > 1){
                                TTSUtils.speakNotify(getString(R.string.more_than_one_point_ommited));
                            }

                            adapter.getSelectedPositions().clear();
                            adapter.reload();
                        }
                        break;
                    // Resumes tracking, adds every selected point to MainActivity's point list,
                    // recalculates the whole route, and posts AddedAvoidPointEvent for listeners
                    // elsewhere.
                    case 93: // Add To Avoid Point And Recalculate Route
                        if (!adapter.getSelectedPositions().isEmpty()) {
                            SAMove.getTrackingStructure().resumeTracking();
                            for (TrackedPointWithBearing trackedPoint : adapter.getSelectedPoints()) {
                                MainActivity.addPointToList(trackedPoint.mPoint.getPoint());
                            }

                            SAMove.getTrackingStructure().recalculateRoute(true);
                            adapter.getSelectedPositions().clear();
                            EventBus.getDefault().post(new AddedAvoidPointEvent());
                        }
                        break;
                    case 94: //Order options
                        openOrderOptions();
                        break;
                    // With no selected point the switch breaks and the dialog is dismissed. A
                    // selected entry without a Point returns from the listener, which skips the
                    // dismiss.
                    case 95: //Zobacz mape
                        TrackedPoint trackedPoint = adapter.getFirstSelectedPoint();

                        if (trackedPoint == null) break;


                        Point point = trackedPoint.getPoint();

                        if (point == null) return;

                        double latitude = point.getLatitude();
                        double longitude = point.getLongitude();

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The coordinates are used both as the map centre and as the query. For
                        // example, 52.1 and 21.0 give geo:52.1,21.0?q=52.1,21.0.
                        String q = "geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude;
                        intent.setData(Uri.parse(q));
                        // The intent is started only when some installed activity resolves it, so
                        // startActivity does not fail for lack of a map app.
                        if (intent.resolveActivity(SAMove.getAppContext().getPackageManager()) != null)
                            requireContext().startActivity(intent);

                        break;
                    // Opens turn-by-turn guidance to the first selected point, and only when one
                    // with a Point exists.
                    case 97: //TurnByTurn
                        if (adapter != null && adapter.getSelectedPoints().size() > 0) {
                            Point point1 = adapter.getSelectedPoints().get(0).mPoint.getPoint();

                            if (point1 != null) {
                                FragmentNavigator.replaceChildFragment(requireParentFragment(), TurnByTurnFragment.newInstance(point1));
                            }
                        }
                        break;
                    case 100: // Map Osm
                        ArrayList<Point> mapPoints = new ArrayList<>();

                        for(TrackedPointWithBearing trackedPointWithBearing: adapter.getSelectedPoints()){
                            mapPoints.add(trackedPointWithBearing.mPoint.getPoint());
                        }

                        FragmentNavigator.replaceChildFragment(requireParentFragment(), MapFragment.newInstance(mapPoints));
                        break;
                }
                dialog.dismiss();
            };

    /**
     * Fallback location request whose result goes through onLocationUpdate. onEvent runs it on the
     * TaskRunner.
     */
    private void refreshFromLocation() {
        GpsLocationManager.getInstance().requestLocationWithFallback(this::onLocationUpdate, true);
    }

    /**
     * Any row click opens the options dialog. Returns false.
     */
    private boolean onAdapterClick(View view) {
        showOptionsDialog();
        return false;
    }

    public static TrackedPointsFragment newInstance() {
        return new TrackedPointsFragment();
    }

    /**
     * Skips the refresh when one is already running, no adapter exists yet, or the list is empty.
     * The fix is delivered to onLocationUpdate. checkGoingOutOfRoute reads distances from the
     * tracking structure, not from the requested fix.
     */
    private void refreshTrackedPoints() {
        if (refreshing || adapter == null || adapter.getItemCount() <= 0 ) {
            return;
        }

        refreshing = true;

        GpsLocationManager.getInstance().requestLocation(this::onLocationUpdate);
        checkGoingOutOfRoute(trackingState.isMoving());

        refreshing = false;
    }

    /**
     * Creates the adapter on the first fix, with stable ids and row clicks opening the options
     * dialog. Later fixes only move its reference position. The adapter is attached to the
     * RecyclerView once.
     */
    private void updateAdapterWithPosition(double latitude, double longitude) {
        if (adapter != null) {
            adapter.setLocation(latitude, longitude);
        } else {
            adapter = new TrackedPointAdapter(latitude, longitude, this::onAdapterClick);
            adapter.setHasStableIds(true);
        }

        if (recyclerView != null) {
            if (recyclerView.getAdapter() == null) {
                recyclerView.setAdapter(adapter);
            }

            updateEmptyDescription(adapter, recyclerView);
        }

        // With two or more rows, shows the route length over all tracking points and the distance
        // left from the fix through the unapproached points. With exactly one row, only the icon
        // button is made visible. With none, the header is hidden and both texts reset to 0.
        if (adapter != null && adapter.getItemCount() > 1) {
            ArrayList<Point> points = SAMove.getTrackingStructure().getUnApproachedPoints();

            // current position needed at beginning of the list so we can compute distance to next point
            points.add(0, new Point(latitude, longitude));

            subtitleView.setVisibility(View.VISIBLE);
            iconButton.setVisibility(View.VISIBLE);

            double routeLength = AppUtils.trackLength(SAMove.getTrackingStructure().getTrackingPoints());
            double distanceLeft = AppUtils.routeLength(points);

            subtitleView.setText(SAMove.getString2(R.string.route_length_f) + " " + LocationUtils.getDistanceText(routeLength));
            statusView.setVisibility(View.VISIBLE);

            // The remaining distance is capped at the route length. For example, an 800 m route
            // with the user 200 m before its first unapproached point would give 1000 m, which is
            // shown as 800 m.
            if (distanceLeft > routeLength) {
                distanceLeft = routeLength;
            }

            statusView.setText(SAMove.getString2(R.string.distance_left_s) + " " + LocationUtils.getDistanceText(distanceLeft));
        } else if (adapter != null && adapter.getItemCount() == 1) {
            iconButton.setVisibility(View.VISIBLE);
        }
        else {
            subtitleView.setVisibility(View.INVISIBLE);
            statusView.setVisibility(View.INVISIBLE);
            iconButton.setVisibility(View.INVISIBLE);

            subtitleView.setText(SAMove.getString2(R.string.route_length_f) + " 0");
            statusView.setText(SAMove.getString2(R.string.distance_left_s) + " 0");
        }
    }

    /**
     * Stores the fix on MainActivity so getActivityLocation can fill the list the next time the
     * view is created. Nothing is stored while the activity is finishing or is not MainActivity.
     */
    private void forwardLocation(@NonNull Location location) {
        Activity activity = getActivity();

        if (activity instanceof MainActivity && !activity.isFinishing()) {
            MainActivity mainActivity = (MainActivity) activity;

            mainActivity.setLastLocation(location);
        }
    }

    /**
     * Uses the same condition as getFinishIconRes and as the clear branch of
     * onTrackingButtonClick. When tracking is suspended and points remain, the label offers
     * deleting all points. Otherwise it offers finishing tracking.
     */
    public String getFinishButtonText() {
        if (SAMove.getTrackingStructure().isTrackingSuspended() && !SAMove.getTrackingStructure().getTrackedPointsNotFiltered().isEmpty()) {
            return SAMove.getString2(R.string.delete_all_points_from_tracking);
        } else {
            return SAMove.getString2(R.string.button_finish_tracking);
        }
    }

    /**
     * Requires the adapter to exist. Unlike onTrackingButtonClick, it clears the list and the
     * structure directly and posts no events. With an empty list it only announces that there is
     * no tracking point.
     */
    public void finishTracking() {
        if(adapter.getItemCount() > 0) {
            adapter.clearAll();
            SAMove.getTrackingStructure().clear();

            AlertUtils.sayResourceWithContext(getActivity(), R.string.msg_tracking_finished);

            updateEmptyDescription(adapter, recyclerView);
        } else {
            AlertUtils.sayResourceWithContext(getActivity(), R.string.msg_no_tracking_point);
        }

    }


    public View.OnClickListener getButtonClickListener() {
        return this::onTrackingButtonClick;
    }

    @Override
    @NonNull
    public String getDescription() {
        return "TBT_POINT_ZERO_ORDER";
    }

    /**
     * Common sink for every location request in this class and for the cached fix in
     * onViewCreated. It stores the fix, re-measures the list, and hides the empty view that
     * stopRefreshing and the simulation options show.
     */
    protected void onLocationUpdate(Location location) {
        forwardLocation(location);

        updateAdapterWithPosition(location.getLatitude(), location.getLongitude());

        emptyContainer.setVisibility(View.GONE);
    }

    /**
     * The adapter is reloaded so the list reflects the structure's new position.
     */
    public void navigateToPreviousPoint() {
        SAMove.getTrackingStructure().navigateToPrevious();

        adapter.reload();
    }

    /**
     * Returns null until the first fix has created the adapter.
     */
    @Override
    protected PointAdapterBase getAdapter() {
        return adapter;
    }

    /**
     * True once the fragment is attached and its list adapter exists, so its page can be shown.
     */
    public boolean isAdjustedStateOk() {
        // Returns true only when the fragment is added and the adapter exists.
        return isAdded() && adapter != null;
    }

    /**
     * Opens PointsMapFragment with the selected points and returns true whenever the selection
     * list is non-null, even when it is empty.
     */
    public boolean showExportDialog() {
        if(adapter.getSelectedPositions() != null) {
            ArrayList<Point> points = new ArrayList<>();
            for (TrackedPointWithBearing trackedPointWithBearing : adapter.getSelectedPoints()) {
                points.add(trackedPointWithBearing.mPoint.getPoint());
            }


            FragmentNavigator.replaceChildFragment(getParentFragment(), PointsMapFragment.newInstance(points));

            return true;
        }

        return false;
    }

    /**
     * The three getters pair with the setters below: second with multiOptions, main with
     * singleOptions, and all with mainOptions.
     */
    @Override
    protected DialogOptions[] getSecondOptions() {
        return multiOptions;
    }

    @Override
    protected DialogOptions[] getMainOptions() {
        return singleOptions;
    }

    @Override
    protected DialogOptions[] getAllOptions() {
        return mainOptions;
    }

    /**
     * Empties the list and shows the empty view, then requests a fresh fix. onLocationUpdate
     * refills the list and hides the view. Any exception in these steps is logged and not
     * rethrown.
     */
    @Override
    protected void stopRefreshing() {
        super.stopRefreshing();

        try {
            emptyContainer.setVisibility(View.VISIBLE);

            if (adapter != null) {
                adapter.clearAll();
            }

            GpsLocationManager.getInstance().requestLocation(this::onLocationUpdate);
        } catch (Exception e) {
            Log.e(TAG, "Error", e);
        }
    }

    @Override
    public String getTitle() {
        return SAMove.getString2(R.string.tracking_points);
    }

    /**
     * Each setter replaces its array outright. The next showOptionsDialog call edits the
     * replacement.
     */
    @Override
    protected void setOptionsTwo(DialogOptions[] multiOptions) {
        this.multiOptions = multiOptions;
    }

    @Override
    protected void setOptionsOne(DialogOptions[] singleOptions) {
        this.singleOptions = singleOptions;
    }

    @Override
    protected void setOptionsAll(DialogOptions[] alloptions) {
        this.mainOptions = alloptions;
    }

    @Override
    @NonNull
    public String getUrl() {
        return "TBT_POINT_SINGLE_ORDER";
    }

    @Override
    @NonNull
    public String getLabel() {
        return "TBT_POINT_MULTI_ORDER";
    }

    private AlertDialog dialog4;
    @Override
    public void onDestroyView() {
        Log.d("myApp", "onDestroyView");
        if (dialog4 != null) {
            if (dialog4.isShowing())
                dialog4.dismiss();
            dialog4 = null;
        }
        super.onDestroyView();
    }

    /**
     * Called by EventBus by method name when ApproachedTrackingPointEvent is posted. Events arrive
     * only while the fragment is registered, between onResume and onPause.
     */
    @SuppressWarnings("unused")
    public void onEvent(ApproachedTrackingPointEvent event) {
        TaskRunner.getInstance().execute(this::refreshFromLocation);
    }

    @Override
    public void onPause() {
        // Unregistering and removing the callback together stop both refresh sources while the
        // fragment is not in the foreground.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        handler.removeCallbacks(refreshRunnable);

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The isRegistered check avoids EventBus rejecting a second registration of the same
        // subscriber. The first periodic refresh comes 5000 ms after resuming.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        handler.postDelayed(refreshRunnable, 5000);
    }

    /**
     * Sets up the list and the finish button from the current tracking state and hides the search
     * field. When MainActivity already holds a fix, the list is filled at once instead of waiting
     * for the first refresh.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupRecyclerView();

        iconButton.setOnClickListener(getButtonClickListener());
        iconButton.setImageResource(getFinishIconRes());
        iconButton.setContentDescription(getFinishButtonText());

        searchField.setVisibility(View.GONE);

        Analytics.logScreen("TrackedPointsF");
        Location location = getActivityLocation();

        if (location != null) {
            onLocationUpdate(location);
        }
    }

    /**
     * Returns the number of selected rows. It requires the adapter to exist.
     */
    @Override
    public int getCode() {
        return adapter.getSelectedPositions().size();
    }

    /**
     * Uses the same condition as getFinishButtonText, so the icon and the spoken description
     * always describe the same action.
     */
    public int getFinishIconRes() {
        if (SAMove.getTrackingStructure().isTrackingSuspended() && !SAMove.getTrackingStructure().getTrackedPointsNotFiltered().isEmpty()) {
            return R.drawable.ic_usunsledzone;
        } else {
            return R.drawable.ic_zakonczsledzenie;
        }
    }

    /**
     * Rebuilds the option arrays from the current state before each display. The arrays persist
     * between calls, so each rule both removes and re-inserts its option to undo the previous
     * call's edits. Nothing happens before the first fix creates the adapter.
     */
    @Override
    public void showOptionsDialog() {
        if (adapter == null) {
            return;
        }

        boolean noMoveComplete = PrefsUtils.getBoolean("CUT_PASSED_POINTS");
        boolean isTracking = !SAMove.getTrackingStructure().isTrackingSuspended();
        int selectedCount = adapter.getSelectedPositions().size();

        // SELECT_ALL is dropped from the multi-selection options once every row is selected, and
        // is otherwise put back at index 1.
        if (adapter.getSelectedPoints().size() == adapter.getItemCount()) {
            multiOptions = AppUtils.removeOptions(multiOptions, DialogOptions.SELECT_ALL);
        }
        else {
            multiOptions = AppUtils.insertOption(multiOptions, DialogOptions.SELECT_ALL, 1);
        }

        // MOVE_UP is removed at the first position and MOVE_DOWN at the last. Elsewhere each comes
        // back at its default place: MOVE_DOWN after ADD_TO_SAVED_POINTS, MOVE_UP before
        // REVERSE_ORDER.
        if (selectedCount == 1) {
            // The MOVE_UP and MOVE_DOWN rules apply only when exactly one row is selected.
            if (adapter.getSelectedPositions().get(0) == 0) {
                singleOptions = AppUtils.removeOptions(singleOptions, DialogOptions.MOVE_UP);
            } else {
                singleOptions = AppUtils.insertOption(singleOptions, DialogOptions.MOVE_UP, Arrays.asList(singleOptions).indexOf(DialogOptions.REVERSE_ORDER));
            }

            if (adapter.getSelectedPositions().get(0) == adapter.getItemCount() - 1) {
                singleOptions = AppUtils.removeOptions(singleOptions, DialogOptions.MOVE_DOWN);
            } else {
                singleOptions = AppUtils.insertOption(singleOptions, DialogOptions.MOVE_DOWN, Arrays.asList(singleOptions).indexOf(DialogOptions.ADD_TO_SAVED_POINTS) + 1);
            }
        }

        // NAVIGATE_TO_PREVIOUS is hidden when tracking is suspended. It is also hidden when the
        // adapter reports the next point at its edge and either the CUT_PASSED_POINTS preference
        // is off or the structure is at its first point. For example, while tracking with the next
        // point at the edge, the preference on and not at the first point, the option stays and is
        // inserted at index 2 or 3.
        if (!isTracking || (adapter.isNextAtEdge(true) && (!noMoveComplete || SAMove.getTrackingStructure().isFirstPoint()))) {
            mainOptions = AppUtils.removeOptions(mainOptions, DialogOptions.NAVIGATE_TO_PREVIOUS);
            zeroOptions = AppUtils.removeOptions(zeroOptions, DialogOptions.NAVIGATE_TO_PREVIOUS);
            singleOptions = AppUtils.removeOptions(singleOptions, DialogOptions.NAVIGATE_TO_PREVIOUS);
            multiOptions = AppUtils.removeOptions(multiOptions, DialogOptions.NAVIGATE_TO_PREVIOUS);

        }
        else {
            mainOptions = AppUtils.insertOption(mainOptions, DialogOptions.NAVIGATE_TO_PREVIOUS, 2);
            zeroOptions = AppUtils.insertOption(zeroOptions, DialogOptions.NAVIGATE_TO_PREVIOUS, 3);
            singleOptions = AppUtils.insertOption(singleOptions, DialogOptions.NAVIGATE_TO_PREVIOUS, 3);
            multiOptions = AppUtils.insertOption(multiOptions, DialogOptions.NAVIGATE_TO_PREVIOUS, 3);
        }

        // NAVIGATE_TO_NEXT is hidden when tracking is suspended or the adapter reports the next
        // point at its other edge. Otherwise it goes at index 5 in every array.
        if (!isTracking || adapter.isNextAtEdge(false)) {
            mainOptions = AppUtils.removeOptions(mainOptions, DialogOptions.NAVIGATE_TO_NEXT);
            zeroOptions = AppUtils.removeOptions(zeroOptions, DialogOptions.NAVIGATE_TO_NEXT);
            singleOptions = AppUtils.removeOptions(singleOptions, DialogOptions.NAVIGATE_TO_NEXT);
            multiOptions = AppUtils.removeOptions(multiOptions, DialogOptions.NAVIGATE_TO_NEXT);
        }
        else {
            mainOptions = AppUtils.insertOption(mainOptions, DialogOptions.NAVIGATE_TO_NEXT, 5);
            zeroOptions = AppUtils.insertOption(zeroOptions, DialogOptions.NAVIGATE_TO_NEXT, 5);
            singleOptions = AppUtils.insertOption(singleOptions, DialogOptions.NAVIGATE_TO_NEXT, 5);
            multiOptions = AppUtils.insertOption(multiOptions, DialogOptions.NAVIGATE_TO_NEXT, 5);
        }

        // An empty list strips every option that needs points from mainOptions. A non-empty list
        // makes mainOptions the zeroOptions array, which discards the edits made to mainOptions
        // above. The steps below then apply to that array.
        if (adapter.getItemCount() == 0) {
            mainOptions = AppUtils.removeOptions(mainOptions, DialogOptions.SELECT_ALL);// select all
            mainOptions = AppUtils.removeOptions(mainOptions, DialogOptions.DESIGNATE_POSITION_OR_RECALCULATE);// calculate distance by walking
            mainOptions = AppUtils.removeOptions(mainOptions, DialogOptions.REMAINING_DISTANCE);// calculate only distance
            mainOptions = AppUtils.removeOptions(mainOptions, DialogOptions.REVERSE_ORDER); //reverse order
            mainOptions = AppUtils.removeOptions(mainOptions, DialogOptions.FINISH_TRACKING);// finish tracking
            mainOptions = AppUtils.removeOptions(mainOptions, DialogOptions.SELECT_CLOSEST);// select nearest
            mainOptions = AppUtils.removeOptions(mainOptions, DialogOptions.ADD_ALL_POINTS_TO_DB);  // add all points to db
            mainOptions = AppUtils.removeOptions(mainOptions, DialogOptions.REFRESH);// refresh
            mainOptions = AppUtils.removeOptions(mainOptions, DialogOptions.ADD_ALL_POINTS_TO_TRACK);// add all points to track
            mainOptions = AppUtils.removeOptions(mainOptions, DialogOptions.SHOW_ON_MAP);// show on map
            mainOptions = AppUtils.removeOptions(mainOptions, DialogOptions.UNBLOCK_POINTS); // unblock blocked points
            mainOptions = AppUtils.removeOptions(mainOptions, DialogOptions.SHOW_ROUTE_ON_OSM_MAP);
        }
        else {
            mainOptions = zeroOptions;
        }

        // RECALCULATE_ROUTE is offered only while tracking a non-empty turn-by-turn route.
        if (!isTracking || SAMove.getTrackingStructure().getSize() <= 0 || !SAMove.getTrackingStructure().isTBTRoute()) {
            mainOptions = AppUtils.removeOptions(mainOptions, DialogOptions.RECALCULATE_ROUTE);
            singleOptions = AppUtils.removeOptions(singleOptions, DialogOptions.RECALCULATE_ROUTE);
            multiOptions = AppUtils.removeOptions(multiOptions, DialogOptions.RECALCULATE_ROUTE);
        }
        else {
            mainOptions = AppUtils.insertOption(mainOptions, DialogOptions.RECALCULATE_ROUTE, 3);
            singleOptions = AppUtils.insertOption(singleOptions, DialogOptions.RECALCULATE_ROUTE, 3);
            multiOptions = AppUtils.insertOption(multiOptions, DialogOptions.RECALCULATE_ROUTE, 3);
        }

        // The block and avoid options appear only while at least one row is selected.
        if (adapter.getSelectedPositions().size() > 0) {
            singleOptions = AppUtils.insertOption(singleOptions, DialogOptions.SET_AS_BLOCK_POINT, 1);
            multiOptions = AppUtils.insertOption(multiOptions, DialogOptions.SET_AS_BLOCK_POINT, 2);

            singleOptions = AppUtils.insertOption(singleOptions, DialogOptions.ADD_TO_AVOID_RECALCULATE_ROUTE, 5);
            multiOptions = AppUtils.insertOption(multiOptions, DialogOptions.ADD_TO_AVOID_RECALCULATE_ROUTE, 5);
        }
        else {
            singleOptions = AppUtils.removeOptions(singleOptions, DialogOptions.SET_AS_BLOCK_POINT);
            multiOptions = AppUtils.removeOptions(multiOptions, DialogOptions.SET_AS_BLOCK_POINT);
            singleOptions = AppUtils.removeOptions(singleOptions, DialogOptions.ADD_TO_AVOID_RECALCULATE_ROUTE);
            multiOptions = AppUtils.removeOptions(multiOptions, DialogOptions.ADD_TO_AVOID_RECALCULATE_ROUTE);
        }

        // UNBLOCK_POINTS appears only when the structure holds block points.
        if (SAMove.getTrackingStructure().getBlockPointsPositions().isEmpty()) {
            mainOptions = AppUtils.removeOptions(mainOptions, DialogOptions.UNBLOCK_POINTS);
            singleOptions = AppUtils.removeOptions(singleOptions, DialogOptions.UNBLOCK_POINTS);
            multiOptions = AppUtils.removeOptions(multiOptions, DialogOptions.UNBLOCK_POINTS);
        }
        else {
            mainOptions = AppUtils.insertOption(mainOptions, DialogOptions.UNBLOCK_POINTS, 1);
            singleOptions = AppUtils.insertOption(singleOptions, DialogOptions.UNBLOCK_POINTS, 1);
            multiOptions = AppUtils.insertOption(multiOptions, DialogOptions.UNBLOCK_POINTS, 1);
        }

        // SET_AS_ACTIVE_POINT is offered unless exactly one row is selected and that row is
        // already the active point.
        if (SAMove.getTrackingStructure().getActivePoint() == null) {
            singleOptions = AppUtils.insertOption(singleOptions, DialogOptions.SET_AS_ACTIVE_POINT, 2);
        }
        else {
            if (adapter.getSelectedPositions().size() != 1 || !adapter.isSamePoint(SAMove.getTrackingStructure().getActivePoint(), adapter.getFirstSelectedPoint())) {
                singleOptions = AppUtils.insertOption(singleOptions, DialogOptions.SET_AS_ACTIVE_POINT, 2);

            }
            else {
                singleOptions = AppUtils.removeOptions(singleOptions, DialogOptions.SET_AS_ACTIVE_POINT);

            }
        }

        // selectedCount was read before the arrays were edited. Each array passes through its own
        // filter and then filterOptions. The dialog is stored in the inherited field, which
        // itemClickListener dismisses.
        dialog = Dialogs.createOptionsDialog(getActivity(), selectedCount, itemClickListener, filterOptions(filterZeroOptions()),
                                             filterOptions(filterSingleOptions()), filterOptions(filterMultipleOptions()));
        dialog.show();
    }
}
