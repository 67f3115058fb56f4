/*
 * Static helpers that add points to the tracking list, the saved-point databases and turn-detected
 * route files, start or stop simulation, and build share and navigation intents. Each result is
 * announced by speech, toast or dialog. The tracking paths wait for one location fix, filter out
 * points that are already tracked in addPointsToTrackList, hand the rest to
 * TrackingUtils.addToTrack, resume tracking and post a TrackedPointsStatusEvent. InsertConflict
 * objects carry the requested and accepted counts from each insert to the append and build
 * methods, which turn them into duplicate warnings. Simulation state lives in PrefsUtils keys that
 * startSimulation writes and stopSimulation resets.
 */
package app.tracking2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import w7.ConfirmCallback;
import app.location.GpsLocationManager;
import app.location.LocationProvider;
import app.location.NoOpLocationListener;
import app.base.MapFragment;

import de.greenrobot.event.EventBus;

import app.storage.DatabaseHelper;
import app.storage.RouteDatabaseHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import app.simulation.TrackSimulator;
import app.util3.TrackingUtils;
import app.util3.AppUtils;
import app.util3.EmailUtils;
import app.util3.LocationUtils;
import app.util3.TileFiles;
import app.util3.TTSUtils;
import app.util3.AlertUtils;
import app.util3.ToastMessages;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.dialoges.Dialogs;
import pl.com.tt.seeingasistantmove.events.PointAddedToTracking;
import pl.com.tt.seeingasistantmove.events.SimulationOffEvent;
import pl.com.tt.seeingasistantmove.events.SimulationOnEvent;
import pl.com.tt.seeingasistantmove.events.TrackedPointsStatusEvent;
import pl.com.tt.seeingasistantmove.models.errors_and_conflicts.InsertConflict;
import pl.com.tt.seeingasistantmove.models.tracked_points.TrackedPoint;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

import app.control.RouteSimplifier;

public class PointHelper {
    /**
     * Does its work only when location is enabled; otherwise it just speaks a request to turn
     * location on. showMessage gates only the success announcement, and the duplicate-warning
     * dialog appears either way.
     */
    public static void addPointsToTracking(final Context context, final ArrayList<Point> points, final boolean showMessage) {
        if (LocationProvider.getInstance().isLocationEnabled()) {
            // The listener body runs later, on the location callback, so the PointAddedToTracking
            // event at the end of this method is posted before the points reach the track, and it
            // is posted even when location is off.
            GpsLocationManager.getInstance().requestLocationWithFallback(new NoOpLocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    InsertConflict insertConflict = new InsertConflict();
                    ArrayList<TrackedPoint> pointsToAdd = new ArrayList<>();
                    // maxPoints holds the requested count so the warning can report partial
                    // success, e.g. 2 of 3 when one of three points was already tracked.
                    insertConflict.setMaxPoints(points.size());
                    addPointsToTrackList(points, pointsToAdd, insertConflict);
                    TrackingUtils.addToTrack(pointsToAdd, location);
                    SAMove.getTrackingStructure().resumeTracking();
                    EventBus.getDefault().post(new TrackedPointsStatusEvent());
                    if (!insertConflict.isConflit()) {
                        if (showMessage) {
                            if (points.size() == 1) {
                                AlertUtils.sayResourceWithContext(context, R.string.msg_point_added_to_tracking);
                            } else {
                                AlertUtils.sayResourceWithContext(context, R.string.msg_points_added_to_tracking);
                            }
                        }
                    } else {
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append(SAMove.getString2(R.string.string_duplicate_warning));
                        // The same conflict is passed as both arguments, so the choice of message
                        // and the counts shown come from one object.
                        appendTrackedConflict(insertConflict, insertConflict, stringBuilder);
                        new AlertDialog.Builder(context)
                                .setMessage(stringBuilder.toString())
                                .setPositiveButton(R.string.ok, null).create().show();
                    }
                }
            }, true);
        } else {
            AlertUtils.sayMessageWithContext(SAMove.getAppContext(), context.getString(R.string.this_option_needs_localization_turned_on));
        }
        EventBus.getDefault().post(new PointAddedToTracking());
    }

    /**
     * Posts the off event before cancelling TrackSimulator and before SIMULATE_MODE is set back to
     * false; the spoken notice is given only while touch exploration is on.
     */
    public static void stopSimulation() {
        EventBus.getDefault().post(new SimulationOffEvent());
        TrackSimulator.cancel();
        if (AppUtils.isTouchExplorationEnabled()) {
            AlertUtils.sayMessageWithContext(SAMove.getAppContext(), SAMove.getString2(R.string.simulation_disabled));
        }
        PrefsUtils.putBoolean("SIMULATE_MODE", false);
    }

    /**
     * The on event is posted before the preference keys are written. Latitude and longitude are
     * narrowed to float, which keeps only about seven significant digits.
     */
    public static void startSimulation(Point point) {
        EventBus.getDefault().post(new SimulationOnEvent());
        PrefsUtils.putBoolean("SIMULATE_MODE", true);
        PrefsUtils.putFloat("SIMULATE_LATITUDE", (float) point.getLatitude());
        PrefsUtils.putFloat("SIMULATE_LONGITUDE", (float) point.getLongitude());
        PrefsUtils.putString("SIMULATE_NAME", point.getName());
        if (AppUtils.isTouchExplorationEnabled()) {
            AlertUtils.sayMessageWithContext(SAMove.getAppContext(),
                    SAMove.getString2(R.string.simulation_enabled));
        }
    }

	/**
	 * Delegates straight to detectTurnsToFile. The copy happens there, and only when
	 * simplification leaves more than two points.
	 */
	static void copyAndDetectTurns(File from, File to, String fileName) {
		detectTurnsToFile(from, to, fileName);
	}

    /**
     * Unlike addPointsToTracking, it requests a fix without first checking whether location is
     * enabled. Two conflicts are kept: one from the database insert into "privatedb" and one from
     * the tracking filter.
     */
    public static void addPointsToSavedAndTracking(final Context context, final ArrayList<Point> points) {
        GpsLocationManager.getInstance().requestLocationWithFallback(new NoOpLocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                ArrayList<TrackedPoint> pointsToAdd = new ArrayList<>();
                InsertConflict insertConflict = DatabaseHelper.getInstance().insertPoints("privatedb", points);
                InsertConflict insertConflict2 = new InsertConflict();
                insertConflict2.setMaxPoints(points.size());
                PointHelper.addPointsToTrackList(points, pointsToAdd, insertConflict2);
                TrackingUtils.addToTrack(pointsToAdd, location);
                SAMove.getTrackingStructure().resumeTracking();
                EventBus.getDefault().post(new TrackedPointsStatusEvent());
                // Success is spoken only when neither target reported a duplicate; otherwise the
                // warning gets one line for each target that conflicted.
                if (!insertConflict.isConflit() && !insertConflict2.isConflit()) {
                    if (points.size() == 1) {
                        AlertUtils.sayResourceWithContext(context, R.string.point_added_to_saved_and_tracking);
                    } else {
                        AlertUtils.sayResourceWithContext(context, R.string.points_added_to_saved_and_tracking);
                    }
                } else {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(SAMove.getString2(R.string.string_duplicate_warning));
                    if (insertConflict.isConflit()) {
                        PointHelper.appendSavedConflict(insertConflict, stringBuilder);
                    }
                    if (insertConflict2.isConflit()) {
                        // The saved-insert conflict goes in first, so appendTrackedConflict picks
                        // its wording from the saved insert's added and max counts, while the
                        // numbers it prints come from insertConflict2.
                        PointHelper.appendTrackedConflict(insertConflict, insertConflict2, stringBuilder);
                    }
                    new AlertDialog.Builder(context)
                        .setMessage(stringBuilder.toString())
                        .setPositiveButton(R.string.ok, null).create().show();
                }
            }
        }, true);
        EventBus.getDefault().post(new PointAddedToTracking());
    }

    /**
     * Builds a fresh TrackedPoint with alarmed set to false for each point that
     * AppUtils.isPointTracked rejects as already tracked, and counts it. Any already tracked point
     * only sets the conflict flag. maxPoints is left to the caller. For 3 points with 1 already
     * tracked, pointsToAdd gets 2 entries, the added count rises by 2 and the flag is set.
     */
    public static void addPointsToTrackList(ArrayList<Point> points, ArrayList<TrackedPoint> pointsToAdd, InsertConflict insertConflict) {

        for (Point point : points) {
            if (!AppUtils.isPointTracked(point)) {
                TrackedPoint trackedPoint = new TrackedPoint();
                trackedPoint.setPoint(point);
                trackedPoint.setAlarmed(false);
                pointsToAdd.add(trackedPoint);
                insertConflict.increaseAddedPoints();
            } else {
                insertConflict.setConflit(true);
            }
        }
    }

    /**
     * Maps "privatedb" and "favorite" to localized list names and shows any other type exactly as
     * passed. It then picks among the nested conditionals: nothing added from one requested point
     * gives the singular already-added text, nothing added from several gives the plural text, and
     * anything added gives the counted text. Example: 2 of 3 added to "favorite" in English gives
     * the warning, a line separator, then added_to_x_y_points_from_z formatted with the favorite
     * list name, 2 and 3.
     */
    private static String buildConflictMessage(Context context, String type, InsertConflict conflict) {
        String string;
        if (type.equals("privatedb")) {
            string = SAMove.getString2(R.string.saved_points);
        } else if (type.equals("favorite")) {
            string = SAMove.getString2(R.string.orientations_points);
        } else {
            string = type;
        }

        // The Ukrainian format string takes the counts before the list name
        return conflict.getAddedPoints() == 0 ? (conflict.getMaxPoints() == 1) ? SAMove.getString2(R.string.string_duplicate_warning) + System.getProperty("line.separator") + String.format(SAMove.getString2(R.string.that_point_was_already_added_to), string) : SAMove.getString2(R.string.string_duplicate_warning) + System.getProperty("line.separator") + String.format(SAMove.getString2(R.string.those_points_was_already_added_to), string) : Locale.getDefault().getLanguage().equals("uk") ? SAMove.getString2(R.string.string_duplicate_warning) + System.getProperty("line.separator") + String.format(SAMove.getString2(R.string.added_to_x_y_points_from_z), new Object[]{Integer.valueOf(conflict.getAddedPoints()), Integer.valueOf(conflict.getMaxPoints()), string}) : SAMove.getString2(R.string.string_duplicate_warning) + System.getProperty("line.separator") + String.format(SAMove.getString2(R.string.added_to_x_y_points_from_z), new Object[]{string, Integer.valueOf(conflict.getAddedPoints()), Integer.valueOf(conflict.getMaxPoints())});
    }

    /**
     * Both branches build a confirm dialog with an empty title and differ only in singular or
     * plural wording; callback receives the user's choice.
     */
    public static void confirmDeletePoints(final Context context, boolean isOnePoint, ConfirmCallback callback) {
        if (isOnePoint) {
            Dialogs.createConfirmDialog(context, "", SAMove.getString2(R.string.alert_are_you_sure_to_delete_point), callback).show();
        } else {
            Dialogs.createConfirmDialog(context, "", SAMove.getString2(R.string.alert_are_you_sure_to_delete_points), callback).show();
        }
    }

    /**
     * Reads the route's track points, simplifies them, and merges the result with the route's
     * points once special points are removed. It then copies the source file to the target, clears
     * the target's points and inserts the merged list, named with the turn string and skipping
     * duplicates.
     */
    private static void detectTurnsToFile(File from, File to, String fileName) {
        ArrayList<Point> trackedPoints = RouteDatabaseHelper.getTrackPointsFromRoute(fileName);
        // The toast is only queued; execution goes on to simplification.
        if (trackedPoints.size() < 2) {
            ToastMessages.queueShortResource(R.string.gps_track_not_enough);
        }
        ArrayList<Point> points = RouteSimplifier.simplifyRoute(trackedPoints);
        // With two or fewer simplified points nothing is copied or written, and no finished
        // message is queued.
        if (points.size() > 2) {
            points = RouteSimplifier.mergePoints(points, RouteDatabaseHelper.removeSpecialPoints(RouteDatabaseHelper.getPointsFromRoute(fileName, false)));
            try {
                FileUtils.copyFile(from, to);
                // The copy is cleared by file name before the insert, so the target holds only the
                // merged points.
                RouteDatabaseHelper.clearRoute(to.getName());
                RouteDatabaseHelper.insertPointsSkippingDuplicates(to.getName(), points, SAMove.getString2(R.string.string_turn_name), true);
                ToastMessages.queueShortResource(R.string.turns_detecting_finished_msg);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The name is normalized to end in ".sql", and the target adds the localized turns string
     * before the extension. For example, "walk" reads walk.sql and writes "walk" + turns + ".sql",
     * both in the route folder. With no target, detection runs synchronously and then the listener
     * fires; otherwise the user is asked before the target is overwritten.
     */
    public static void detectTurns(final Activity activity, String fileName, final OnFinishedListener listener) {
        String str = fileName;
        final String str2 = str.endsWith(".sql") ? str : str + ".sql";
        final File from = new File(TileFiles.getExternalFile("Seeing Assistant Move/route"), str2);
        final File to = new File(TileFiles.getExternalFile("Seeing Assistant Move/route"), FilenameUtils.removeExtension(str2) + SAMove.getString2(R.string.turns) + ".sql");
        if (!to.exists()) {
            detectTurnsToFile(from, to, str2);
            if (listener != null) {
                listener.onFinished();
            }
        } else {
            Activity activity2 = activity;
            ConfirmCallback confirmCallback = new ConfirmCallback() {
                @Override // app.callbacks.ConfirmCallback
                public void onCancel() {
                    // On cancel the listener is never called, so the caller gets no finish notice.
                    AlertUtils.sayResourceWithContext(activity, R.string.cancelled_detecting_routes);
                }

                @Override // app.callbacks.ConfirmCallback
                public void onConfirm() {
                    PointHelper.copyAndDetectTurns(from, to, str2);
                    if (listener != null) {
                        listener.onFinished();
                    }
                }
            };
            // The dialog shows the normalized name that ends in ".sql", not the target file name.
            Dialogs.createConfirmDialog(activity2, "", String.format(SAMove.getString2(R.string.route_s_with_detected_turns_already_exist), str2), confirmCallback).show();
        }
    }

    /**
     * Returns true after speaking a no-point message when there is no next tracked point.
     * Otherwise it speaks the distance, the point name and a direction, and returns false. The
     * distance text is computed without the passed location, while the direction is taken from it.
     * The blocked string and the active-point-blocked flag go to AppUtils.appendWithSpace.
     */
    public static boolean checkApproachingPoint(Location location) {
        final TrackedPoint trackedPoint = LocationUtils.getNextTrackedPoint();
        if (trackedPoint == null) {
            TTSUtils.speak(SAMove.getString2(R.string.msg_no_tracking_point));
            return true;
        }
        final String distanceTextToPoint = LocationUtils.getDistanceTextToPoint(trackedPoint.getPoint());
        TTSUtils.speak(AppUtils.appendWithSpace(
                String.format(
                        SAMove.getString2(R.string.msg_approaching_point),
                        distanceTextToPoint,
                        trackedPoint.getPoint().getName(),
                        LocationUtils.getDirectionText(
                                new Point(location.getLatitude(), location.getLongitude()),
                                trackedPoint.getPoint()
                        )
                ),
                SAMove.getString2(R.string.blocked),
                SAMove.getTrackingStructure().isActivePointBlocked()
        ));
        return false;
    }

    /**
     * Builds a Google Maps navigation URI with walking mode (mode=w). setPackage limits the intent
     * to the Maps app, so starting it where that app is missing throws ActivityNotFoundException.
     */
    public static Intent createNavigationIntent(double latitude, double longitude) {
        Uri gmmIntentUri = Uri.parse("google.navigation:q=" + latitude + "," + longitude + "&mode=w");
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        return mapIntent;
    }

    /**
     * Always starts with a line separator, then adds one of three texts about the saved list. The
     * counted form passes its arguments list name first, whatever the locale.
     */
    public static void appendSavedConflict(InsertConflict insertConflict, StringBuilder stringBuilder) {
        stringBuilder.append(System.getProperty("line.separator"));
        if (insertConflict.getAddedPoints() == 0) {
            if (insertConflict.getMaxPoints() == 1) {
                stringBuilder.append(String.format(SAMove.getString2(R.string.that_point_was_already_added_to), SAMove.getString2(R.string.saved_points)));
            } else {
                stringBuilder.append(String.format(SAMove.getString2(R.string.those_points_was_already_added_to), SAMove.getString2(R.string.saved_points)));
            }
        } else {
            stringBuilder.append(String.format(SAMove.getString2(R.string.added_to_x_y_points_from_z), SAMove.getString2(R.string.saved_points), insertConflict.getAddedPoints(), insertConflict.getMaxPoints()));
        }
    }

    /**
     * Works like appendSavedConflict for the tracked list. insertConflict2 decides between the
     * already-added and counted texts, while insertConflict3 supplies the added and max numbers.
     */
    public static void appendTrackedConflict(InsertConflict insertConflict2, InsertConflict insertConflict3, StringBuilder stringBuilder) {
        stringBuilder.append(System.getProperty("line.separator"));
        if (insertConflict2.getAddedPoints() == 0) {
            if (insertConflict2.getMaxPoints() == 1) {
                stringBuilder.append(String.format(SAMove.getString2(R.string.that_point_was_already_added_to), SAMove.getString2(R.string.tracked_points)));
            } else {
                stringBuilder.append(String.format(SAMove.getString2(R.string.those_points_was_already_added_to), SAMove.getString2(R.string.tracked_points)));
            }
        } else {
            stringBuilder.append(String.format(SAMove.getString2(R.string.added_to_x_y_points_from_z), SAMove.getString2(R.string.tracked_points), insertConflict3.getAddedPoints(), insertConflict3.getMaxPoints()));
        }
    }

    /**
     * Uses the dialog, not the short message, when reporting duplicates.
     */
    public static void addPointsToDatabase(@NonNull Context context, @NonNull String selectedType, @NonNull ArrayList<Point> points) {
        addPointsToDatabaseWithAlert(context, selectedType, points, true);
    }

    /**
     * The database name is selectedType plus ".sql". On any conflict it shows the conflict message
     * and returns, so no success speech follows. A list of one, or an empty list, gets the
     * singular wording, because only sizes above one are plural.
     */
    public static void addPointsToDatabaseWithAlert(@NonNull Context context, @NonNull String selectedType, @NonNull ArrayList<Point> points, @NonNull Boolean showDialog) {
        InsertConflict insertConflict = DatabaseHelper.getInstance().insertPoints(selectedType + ".sql", points);
        if (insertConflict.isConflit()) {
            showConflictMessage(context, selectedType, insertConflict, showDialog);
            return;
        }
        String str = selectedType;

        if (str.equals("privatedb")) {
            if (points.size() > 1) {
                AlertUtils.sayResourceWithContext(context, R.string.msg_points_added_to_saved);

            } else {
                AlertUtils.sayResourceWithContext(context, R.string.msg_point_added_to_saved);

            }

        } else if (str.equals("favorite")) {
            if (points.size() > 1) {
                AlertUtils.sayResourceWithContext(context, R.string.msg_points_added_to_favorite);

            } else {
                AlertUtils.sayResourceWithContext(context, R.string.msg_point_added_to_favorite);

            }
        } else if (points.size() > 1) {
            AlertUtils.sayResourceWithContext(context, R.string.msg_pois_added_to_base);

        } else {
            AlertUtils.sayResourceWithContext(context, R.string.msg_poi_added_to_base);

        }

    }

    /**
     * The summary is whatever string RouteDatabaseHelper.insertPoints returns after inserting the
     * points into route, called with a null third argument.
     */
    public static void showPointsSummary(@NonNull Context context, @NonNull String route, @NonNull ArrayList<Point> points) {
        AlertUtils.sayMessageWithContext(context, RouteDatabaseHelper.insertPoints(route, points, null));
    }

    /**
     * Request code 150 is what the activity's onActivityResult receives for this launch.
     */
    private static void launchForResult(Activity activity, Intent intent) {
        activity.startActivityForResult(intent, 150);
    }

    /**
     * Also uses request code 150, so results from either launch look the same to the activity.
     */
    private static void launchForResultAlt(Activity activity, Intent intent) {
        activity.startActivityForResult(intent, 150);
    }

    /**
     * Works like addPointsToTracking, but duplicates are skipped without any warning, the
     * navigation-started message is always spoken once the fix arrives, and no
     * PointAddedToTracking event is posted.
     */
    public static void startNavigation(final ArrayList<Point> points) {
        if (LocationProvider.getInstance().isLocationEnabled()) {
            GpsLocationManager.getInstance().requestLocationWithFallback(new NoOpLocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    InsertConflict insertConflict = new InsertConflict();
                    ArrayList<TrackedPoint> pointsToAdd = new ArrayList<>();
                    insertConflict.setMaxPoints(points.size());
                    PointHelper.addPointsToTrackList(points, pointsToAdd, insertConflict);
                    TrackingUtils.addToTrack(pointsToAdd, location);
                    SAMove.getTrackingStructure().resumeTracking();
                    EventBus.getDefault().post(new TrackedPointsStatusEvent());
                    AlertUtils.sayMessageWithContext(SAMove.getAppContext(), SAMove.getAppContext().getString(R.string.navigation_started));
                }
            }, true);
        } else {
            AlertUtils.sayMessageWithContext(SAMove.getAppContext(), SAMove.getAppContext().getString(R.string.this_option_needs_localization_turned_on));
        }
    }

    public static void openPointInApp(@NonNull Activity activity, @NonNull Point point) {
        List<Point> points = new ArrayList<>();
        points.add(point);
        // The single point is wrapped in a list so the GPX email intent builder can be reused. The
        // intent is started for result only through EmailUtils.launchIfResolvable's callback.
        EmailUtils.launchIfResolvable(EmailUtils.sendPointsGpxEmailIntent(points), intent -> launchForResult(activity, intent));
    }

    /**
     * The subject is formatted with the point name, and the body is a maps query link built from
     * the point's latitude and longitude joined by a comma. The chooser lets the user pick any app
     * that accepts plain text.
     */
    public static void sharePointByEmail(@NonNull Activity activity, @NonNull Point point) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setData(Uri.parse("mailto:"));
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, String.format(SAMove.getString2(R.string.email_send_point_subject), point.getName()));
        sendIntent.putExtra(Intent.EXTRA_TEXT, "http://maps.google.com/maps?q=" + point.getLatitude() + "," + point.getLongitude());
        activity.startActivity(Intent.createChooser(sendIntent, activity.getString(R.string.share_link)));
    }

    public static void shareRouteByEmail(@NonNull Activity activity, @NonNull ArrayList<Point> points) {
        // Shares every given point in one GPX email intent, started for result with code 150
        // through launchForResultAlt.
        EmailUtils.launchIfResolvable(EmailUtils.sendPointsGpxEmailIntent(points), intent -> launchForResultAlt(activity, intent));
    }

    /**
     * str goes into the localized subject and heads the body, and str2 follows it on the next
     * line.
     */
    public static void shareWhat3WordsByEmail(Context context, String str, String str2) {
        String string = context.getString(R.string.sent_from_sam_address_w3w_s, str);
        String str3 = str + System.getProperty("line.separator") + str2;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setData(Uri.parse("mailto:"));
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, string);
        intent.putExtra(Intent.EXTRA_TEXT, str3);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_link)));
    }

    /**
     * bool picks the presentation: true shows a dialog with an OK button, false shows a short
     * message through AlertUtils.showMessage.
     */
    private static void showConflictMessage(Context context, String str, InsertConflict insertConflict, Boolean bool) {
        String buildConflictMessage = buildConflictMessage(context, str, insertConflict);
        if (bool) {
            new AlertDialog.Builder(context).setMessage(buildConflictMessage).setPositiveButton(R.string.ok, null).create().show();
        } else {
            AlertUtils.showMessage(context, buildConflictMessage, Toast.LENGTH_SHORT);
        }
    }

    public static void replaceWithMapFragment(Fragment fragment, Point point, String str) {
        // Replaces whatever is in R.id.container in the fragment's child manager with a map
        // fragment for the point's coordinates. The transaction is pushed onto the back stack
        // under str, so Back restores the previous child, and commit applies it asynchronously.
        fragment.getChildFragmentManager().beginTransaction().replace(R.id.container, MapFragment.newInstance(point.getLatitude(), point.getLongitude())).addToBackStack(str).commit();
    }

    public static void addPointsToTrackingDefault(Context context, ArrayList<Point> arrayList) {
        // Always shows the success announcement.
        addPointsToTracking(context, arrayList, true);
    }

    /**
     * Called by detectTurns on the calling thread after a direct run or a confirmed overwrite,
     * whether or not a file was written.
     */
    public interface OnFinishedListener {
        void onFinished();
    }
}
