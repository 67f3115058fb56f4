/*
 * Renames the points of a stored route after nearby places, taken either from named local bases or
 * from OSM nodes fetched through OverpassClient, while a horizontal progress dialog is shown. Both
 * public methods build the dialog, queue its show on TaskRunner, and return a deferred Observable,
 * so the per-point matching runs only on subscription and on the subscriber's thread. Each match
 * keeps the closest candidate within the assign_point_radius preference, default 30, in whatever
 * units LocationUtils.calculateDistance returns. Progress updates and the final dismiss are also
 * queued on TaskRunner, and the Observable emits the renamed list once and completes.
 */
package app.osm;

import app.tasks.TaskRunner;

import android.app.ProgressDialog;
import android.content.Context;

import br.zuq.osm.parser.model.OSM;
import br.zuq.osm.parser.model.OSMNode;

import app.storage.DatabaseHelper;
import app.storage.RouteDatabaseHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.util.ArrayList;

import app.util3.LocationUtils;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.models.osm.MonitorOSMCategory;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

import tracing.PerformanceTrace;

import app.osm2.OverpassClient;

public class PointAdjuster {

    private static void dismissDialog(ProgressDialog iDialog) {
        // Like showDialog and updateProgress, this queues the dialog call on TaskRunner instead of
        // touching the dialog from the thread doing the matching.
        TaskRunner.getInstance().post(iDialog::dismiss);
    }

    public static Observable<ArrayList<Point>> assignPointsFromBases(final ArrayList<String> iBases, final String iRouteName, Context iContext) {
        final ProgressDialog progressDialog = new ProgressDialog(iContext);

        // Points are loaded now, at call time, and the dialog maximum equals their count, while
        // progress is later set to each point's index.
        final ArrayList<Point> points = RouteDatabaseHelper.getPointsFromRoute(iRouteName, false);
        progressDialog.setTitle(R.string.assigning_points_from_bases);
        progressDialog.setMessage(SAMove.getString2(R.string.please_wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(points.size());

        showDialog(progressDialog);
        // Defer holds back the matching until subscription; it then uses the points and bases
        // captured here.
        return Observable.defer(() -> computeBasesAdjustedPoints(points, iBases, progressDialog));
    }


    public static Observable<ArrayList<Point>> adjustZentaVan(final ArrayList<MonitorOSMCategory> iOsmCategories, final String iRouteName, final Context iContext) {
        final ProgressDialog progressDialog = new ProgressDialog(iContext);
        progressDialog.setTitle(SAMove.getString2(R.string.adjusting_osm_points));
        progressDialog.setMessage(SAMove.getString2(R.string.please_wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Only the count is used here; computeOsmAdjustedPoints loads the route's points again
        // when subscribed.
        progressDialog.setMax(RouteDatabaseHelper.getPointsFromRoute(iRouteName, false).size());

        showDialog(progressDialog);
        return Observable.defer(() -> computeOsmAdjustedPoints(iRouteName, iOsmCategories, progressDialog));
    }


    private static ObservableSource<ArrayList<Point>> computeBasesAdjustedPoints(final ArrayList<Point> iPoints, final ArrayList<String> iBases, final ProgressDialog iProgressDialog) {
        PerformanceTrace trace = new PerformanceTrace("AdjustPointsTask");
        trace.start("getBasesAdjustedPoints");
        // bounding box of the route, padded slightly on every side
        double maxLat = -Double.MAX_VALUE;
        double maxLon = -Double.MAX_VALUE;
        double minLat = Double.MAX_VALUE;
        double minLon = Double.MAX_VALUE;
        for (final Point point : iPoints) {
            if (point.getLatitude() > maxLat) {
                // Each bound is stored already pushed 0.001 degrees outward, and later points are
                // compared against that padded value.
                maxLat = point.getLatitude() + 0.001;
            }
            if (point.getLongitude() < minLon) {
                minLon = point.getLongitude() - 0.001;
            }
            if (point.getLatitude() < minLat) {
                minLat = point.getLatitude() - 0.001;
            }
            if (point.getLongitude() > maxLon) {
                maxLon = point.getLongitude() + 0.001;
            }
        }

        final ArrayList<Point> basePoints = new ArrayList<>();
        for (String base : iBases) {
            // Only base points inside the box are fetched, and points from every listed base go
            // into one shared pool.
            basePoints.addAll(DatabaseHelper.getInstance().getPointsInLatLngBox(base, maxLat, minLon, minLat, maxLon));
        }

        for (int i = 0; i < iPoints.size(); i++) {
            // assign name
            String name = "";
            double distanceToPoint = Double.MAX_VALUE;
            for (int j = 0; j < basePoints.size(); j++) {
                double distance = LocationUtils.calculateDistance(iPoints.get(i), basePoints.get(j));
                // Example with the default radius 30: candidates at 40, 25 and 12 give 40
                // rejected, 25 taken, then 12 replacing it. The point then becomes "Old name :
                // <name of the base point at 12>".
                if (distance < distanceToPoint && distance < PrefsUtils.getInt("assign_point_radius", 30)) {
                    distanceToPoint = distance;
                    name = " : " + basePoints.get(j).getName();
                }
            }
            // With no candidate in range, the empty suffix leaves the name unchanged.
            iPoints.get(i).setName(iPoints.get(i).getName() + name);
            updateProgress(i, iProgressDialog);
        }
        trace.stop();

        dismissDialog(iProgressDialog);
        return Observable.just(iPoints);
    }


    private static ObservableSource<ArrayList<Point>> computeOsmAdjustedPoints(String iRouteName, ArrayList<MonitorOSMCategory> iCategories, ProgressDialog iProgressDialog) {
        PerformanceTrace trace = new PerformanceTrace("AdjustPointsTask");
        trace.start("getOSMAdjustedPoints");
        final ArrayList<Point> points = RouteDatabaseHelper.getPointsFromRoute(iRouteName, false);
        for (int i = 0; i < points.size(); i++) {
            String name = "";
            OSMNode closestNode = null;
            // One Overpass query is made per route point for the given categories; a null result
            // or a missing node list leaves the point unchanged.
            OSM osm = OverpassClient.getOsmForPoint(points.get(i), iCategories);
            if (osm != null && osm.getNodes() != null) {
                double distanceToPoint = Double.MAX_VALUE;
                for (OSMNode node : osm.getNodes()) {
                    // Each node's coordinates are wrapped in a temporary Point so that the same
                    // distance function applies as for base points.
                    double distance = LocationUtils.calculateDistance(points.get(i), new Point(Double.valueOf(node.lat), Double.valueOf(node.lon)));
                    if (distance < distanceToPoint && distance < PrefsUtils.getInt("assign_point_radius", 30)) {
                        closestNode = node;
                        distanceToPoint = distance;
                    }
                }
            }
            if (closestNode != null) {
                name = SAMove.getString2(R.string.string_my_checkpoint) + " " + SAMove.getString2(R.string.string_checkpoint);
                String shortName = SAMove.getString2(R.string.my_check_point_short);
                // The long checkpoint prefix, built from two resource strings joined by a space,
                // is shortened wherever it appears. The nearest node's name tag is appended in
                // parentheses.
                points.get(i).setName(points.get(i).getName().replace(name, shortName) + " (" + closestNode.getAllTags().get("name") + ")");
            }
            int finalI = i;
            updateProgress(finalI, iProgressDialog);
        }
        trace.stop();
        dismissDialog(iProgressDialog);
        return Observable.just(points);
    }

    private static void setProgressValue(ProgressDialog iDialog, int iValue) {
        iDialog.setProgress(iValue);
    }

    private static void updateProgress(final int aValue, final ProgressDialog iProgressDialog) {
        TaskRunner.getInstance().post(() -> setProgressValue(iProgressDialog, aValue));
    }

    private static void showDialog(ProgressDialog iDialog) {
        TaskRunner.getInstance().post(iDialog::show);
    }
}
