/*
 * Imports a parsed GPX file into the app's storage and reports back to an ImportListener.
 * parseGpxFile accepts only names with a gpx extension, in any letter case, and starts GpxParser
 * with this object as its listener. When parsing completes, onParseCompleted imports only the
 * first non-empty kind, tracks before routes before waypoints, then compares how many items were
 * saved with the total the file holds. The listener's onImportFinished is called after completion
 * and after a parse error, so the caller can move on to its next file.
 */
package app.importer;

import android.text.TextUtils;

import app.gpx.GpxRoute;
import app.gpx.GpxRoutePart;
import app.gpx.GpxRoutePoint;
import app.gpx.GpxTrack;
import app.gpx.GpxTrackPoint;
import app.gpx.GpxWaypoint;
import app.gpx.GpxWriter;

import app.storage.RouteDatabaseHelper;
import app.db.RouteDatabaseManager;

import app.tracking2.PointHelper;
import app.util3.AlertUtils;

import analytics.Analytics;
import app.gpxparser.GpxParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FilenameUtils;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingassistantmove.R;

public class GpxFileParser implements GpxParser.Listener {
private boolean stopped;

private ImportListener cancelled;

public GpxFileParser(ImportListener cancelled) {
this.cancelled = cancelled;
}

@Override
public void onParseStarted() {
}

@Override
public void onParseCompleted(GpxWriter gpxWriter) {
if (stopped) {
return;
}

Analytics.log("GpxFileParser", "onGpxParseCompleted");

RouteDatabaseManager routeDatabaseManager = new RouteDatabaseManager(SAMove.getAppContext());

// The total adds each track, each part of each route and each waypoint, whichever kind is imported
// below.
int imported = gpxWriter.getTracks().size();

for (GpxRoute route : gpxWriter.getRoutes()) {
imported += route.getParts().size();
}

imported += gpxWriter.getWaypoints().size();

int count = 0;

if (gpxWriter.getTracks().size() > 0) {
count = importTracks(gpxWriter, routeDatabaseManager, count);
} else if (gpxWriter.getRoutes().size() > 0) {
count = importRoutes(gpxWriter, routeDatabaseManager, count);
} else if (gpxWriter.getWaypoints().size() > 0) {
count = importWaypoints(gpxWriter, count);
}

// For example, 3 tracks where one name is already stored gives imported 3 and count 2, so the
// formatted message reports 2 of 3 before the listener is notified.
if (imported == count) {
cancelled.onImportFinished();
} else {
String message = SAMove.getString2(R.string.duplicates_found_in_gpx);
message = String.format(message, count, imported);

AlertUtils.sayMessageWithContext(SAMove.getAppContext(), message);

cancelled.onImportFinished();
}
}

/**
 * Each track with a non-empty name and no stored route under its name without extension gets its
 * own route database. Its points are converted to floats, null point names become empty strings
 * and ids are set to -1. A failed createDatabase skips that track without counting it.
 */
private int importTracks(GpxWriter gpxWriter, RouteDatabaseManager routeDatabaseManager, int count) {
for (GpxTrack track : gpxWriter.getTracks()) {
if (!TextUtils.isEmpty(track.getName()) && !RouteDatabaseHelper.routeExists(FilenameUtils.removeExtension(track.getName()))) {
ArrayList<Point> pointList = new ArrayList<>();

try {
routeDatabaseManager.createDatabase(track.getName());
} catch (IOException e) {
e.printStackTrace();
continue;
}

for (GpxTrackPoint gpxTrackPoint : track.getPoints()) {
Point point = new Point(
gpxTrackPoint.getLatitude().floatValue(),
gpxTrackPoint.getLongitude().floatValue()
);
point.setName(gpxTrackPoint.getName() != null ? gpxTrackPoint.getName() : "");
point.setId(-1L);
pointList.add(point);
}
RouteDatabaseHelper.insertPoints(track.getName(), pointList, null);
count++;
}
}
return count;
}

/**
 * Counts once per route part, which matches how the total was built. Every part of a route writes
 * into a database named after the route, and a route whose name is already stored adds nothing.
 */
private int importRoutes(GpxWriter gpxWriter, RouteDatabaseManager routeDatabaseManager, int count) {
for (GpxRoute route : gpxWriter.getRoutes()) {
if (!RouteDatabaseHelper.routeExists(FilenameUtils.removeExtension(route.getName()))) {
for (GpxRoutePart part : route.getParts()) {
if (!TextUtils.isEmpty(route.getName())) {
ArrayList<Point> pointList = new ArrayList<>();

try {
routeDatabaseManager.createDatabase(route.getName());
} catch (IOException e) {
e.printStackTrace();
continue;
}

for (GpxRoutePoint gpxRoutePoint : part.getPoints()) {
Point point = new Point(gpxRoutePoint.getLatitude().floatValue(), gpxRoutePoint.getLongitude().floatValue());
point.setName(gpxRoutePoint.getName() != null ? gpxRoutePoint.getName() : "");
point.setId(-1L);
pointList.add(point);
}

RouteDatabaseHelper.insertPoints(route.getName(), pointList, null);
count++;
}
}
}
}
return count;
}

/**
 * Each waypoint is saved on its own into privatedb through PointHelper and is always counted.
 */
private int importWaypoints(GpxWriter gpxWriter, int count) {
for (GpxWaypoint waypoint : gpxWriter.getWaypoints()) {
ArrayList<Point> pointList = new ArrayList<>();

pointList.add(new Point(
waypoint.getLatitude().floatValue(),
waypoint.getLongitude().floatValue(),
waypoint.getName()
));
PointHelper.addPointsToDatabaseWithAlert(SAMove.getAppContext(), "privatedb", pointList, Boolean.FALSE);
count++;
}
return count;
}

@Override
public void onParseError(String message, String description, int line, int column) {
// Notifying the listener on error lets the import queue continue past a file that fails to parse.
cancelled.onImportFinished();
}

/**
 * Any other extension returns false without opening the file. A FileNotFoundException from opening
 * the stream reaches the caller.
 */
public boolean parseGpxFile(File processedFile) throws FileNotFoundException {
if (FilenameUtils.getExtension(processedFile.getName().toLowerCase()).equals("gpx")) {
FileInputStream fis = new FileInputStream(processedFile);
new GpxParser(fis, this, null).parse();
} else {
Analytics.logValues("GpxFileParser", "parseGPXFile, file:", processedFile, "status:", false);
return false;
}
return true;
}
}
