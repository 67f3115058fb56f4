/*
 * Holds a parsed or assembled GPX document and prints it as GPX 1.1 text: waypoints first, then
 * routes, then tracks, the element order the GPX 1.1 schema requires. Coordinates use seven
 * decimals with a dot whatever the device locale, and names are HTML-escaped and left out when
 * empty.
 */
package app.gpx;

import android.text.TextUtils;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The waypoints, routes and tracks of one GPX document, written out as GPX 1.1.
 */
public class GpxWriter {
    private final List<GpxWaypoint> waypoints = new ArrayList<>();
    private final List<GpxRoute> routes;
    private final List<GpxTrack> tracks;

    /**
     * Any point that is not already a GpxWaypoint is copied into a new one with the same
     * coordinates and name, so route or track points can be written as wpt; the routes and tracks
     * lists are kept as passed, not copied.
     */
    public GpxWriter(List<? extends GpxPoint> waypoints, List<GpxRoute> routes, List<GpxTrack> tracks) {
        for (GpxPoint point : waypoints) {
            if (point instanceof GpxWaypoint) {
                this.waypoints.add((GpxWaypoint) point);
            } else {
                GpxWaypoint waypoint = new GpxWaypoint(point.getLatitude(), point.getLongitude());
                waypoint.setName(point.getName());
                this.waypoints.add(waypoint);
            }
        }
        this.routes = routes;
        this.tracks = tracks;
    }

    public List<GpxWaypoint> getWaypoints() {
        return waypoints;
    }

    public List<GpxRoute> getRoutes() {
        return routes;
    }

    public List<GpxTrack> getTracks() {
        return tracks;
    }

    public void write(PrintStream out) {
        out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        out.println("<gpx version=\"1.1\" creator=\"Seeing Assistant Move\" xmlns=\"http://www.topografix.com/GPX/1/1\">");
        for (GpxWaypoint waypoint : waypoints) {
            writePoint(out, "  ", "wpt", waypoint);
        }
        for (GpxRoute route : routes) {
            for (GpxRoutePart part : route.getParts()) {
                // Each part becomes its own rte element carrying the route's name, the reverse of
                // GpxParser grouping rte elements by name.
                out.println("  <rte>");
                writeName(out, "    ", route.getName());
                for (GpxRoutePoint point : part.getPoints()) {
                    writePoint(out, "    ", "rtept", point);
                }
                out.println("  </rte>");
            }
        }
        for (GpxTrack track : tracks) {
            out.println("  <trk>");
            writeName(out, "    ", track.getName());
            // All track points go into one trkseg, since GpxTrack keeps no segment boundaries.
            out.println("    <trkseg>");
            for (GpxTrackPoint point : track.getPoints()) {
                writePoint(out, "      ", "trkpt", point);
            }
            out.println("    </trkseg>");
            out.println("  </trk>");
        }
        out.println("</gpx>");
        // Flushed but not closed; the caller owns the stream.
        out.flush();
    }

    private static void writePoint(PrintStream out, String indent, String tag, GpxPoint point) {
        // Example: latitude 52.25 is written as lat="52.2500000".
        out.println(indent + "<" + tag + String.format(Locale.US, " lat=\"%.7f\" lon=\"%.7f\"",
                point.getLatitude(), point.getLongitude()) + ">");
        writeName(out, indent + "  ", point.getName());
        out.println(indent + "</" + tag + ">");
    }

    private static void writeName(PrintStream out, String indent, String name) {
        if (!TextUtils.isEmpty(name)) {
            out.println(indent + "<name>" + TextUtils.htmlEncode(name) + "</name>");
        }
    }
}
