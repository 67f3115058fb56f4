/*
 * Turns a GPX stream into a GpxWriter document in a single forward pass of an Android pull parser.
 * parse reports onParseStarted first, then onParseCompleted with the document, or onParseError
 * when the XML is malformed, reading fails or a coordinate is missing or not a number; the stream
 * is closed in every case. read tracks the open element context in a few local variables, attaches
 * points and names to the innermost open element, and groups rte elements that share a name into
 * one GpxRoute.
 */
package app.gpxparser;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.gpx.GpxPoint;
import app.gpx.GpxRoute;
import app.gpx.GpxRoutePart;
import app.gpx.GpxRoutePoint;
import app.gpx.GpxTrack;
import app.gpx.GpxTrackPoint;
import app.gpx.GpxWaypoint;
import app.gpx.GpxWriter;

/**
 * Reads a GPX stream (1.0 or 1.1) and hands the document to the listener. The stream is closed at
 * the end.
 */
public class GpxParser {

    /**
     * Callbacks run on the thread that calls parse.
     */
    public interface Listener {
        void onParseStarted();

        void onParseCompleted(GpxWriter gpxWriter);

        void onParseError(String message, String description, int line, int column);
    }

    private final InputStream input;
    private final Listener listener;
    private final String encoding;

    /**
     * A null encoding lets the parser detect it from the XML declaration.
     */
    public GpxParser(InputStream input, Listener listener, String encoding) {
        this.input = input;
        this.listener = listener;
        this.encoding = encoding;
    }

    public void parse() {
        listener.onParseStarted();
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(input, encoding);
            listener.onParseCompleted(read(parser));
        } catch (XmlPullParserException | IOException | NumberFormatException e) {
            // The error carries the exception's simple class name, its message (the text "null"
            // when it has none) and the position where the parser stopped.
            listener.onParseError(e.getClass().getSimpleName(), String.valueOf(e.getMessage()),
                    parser.getLineNumber(), parser.getColumnNumber());
        } finally {
            try {
                input.close();
            } catch (IOException ignored) {
            }
        }
    }

    private GpxWriter read(XmlPullParser parser) throws XmlPullParserException, IOException {
        List<GpxWaypoint> waypoints = new ArrayList<>();
        // Keyed by route name in first-seen order; a LinkedHashMap accepts the null key, so all
        // unnamed rte elements end up in one route with a null name.
        Map<String, GpxRoute> routes = new LinkedHashMap<>();
        List<GpxTrack> tracks = new ArrayList<>();

        GpxTrack track = null;
        GpxRoutePart routePart = null;
        String routeName = null;
        GpxPoint point = null;

        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                switch (parser.getName()) {
                    case "wpt":
                        point = new GpxWaypoint(coordinate(parser, "lat"), coordinate(parser, "lon"));
                        waypoints.add((GpxWaypoint) point);
                        break;
                    case "trk":
                        track = new GpxTrack();
                        tracks.add(track);
                        break;
                    case "trkpt":
                        point = new GpxTrackPoint(coordinate(parser, "lat"), coordinate(parser, "lon"));
                        // A trkpt outside any trk, like an rtept outside any rte below, is read
                        // but not kept.
                        if (track != null) {
                            track.addTrackPoint((GpxTrackPoint) point);
                        }
                        break;
                    case "rte":
                        routePart = new GpxRoutePart();
                        // Cleared so that a name from the previous rte does not carry over to an
                        // unnamed one.
                        routeName = null;
                        break;
                    case "rtept":
                        point = new GpxRoutePoint(coordinate(parser, "lat"), coordinate(parser, "lon"));
                        if (routePart != null) {
                            routePart.addRoutePoint((GpxRoutePoint) point);
                        }
                        break;
                    case "name":
                        // nextText reads through the closing name tag. The name goes to the
                        // innermost open element: an open point first, then the route part, then
                        // the track; a name outside all of them, such as one in metadata, is
                        // dropped.
                        String name = parser.nextText().trim();
                        if (point != null) {
                            point.setName(name);
                        } else if (routePart != null) {
                            routeName = name;
                        } else if (track != null) {
                            track.setName(name);
                        }
                        break;
                    default:
                        break;
                }
            } else if (event == XmlPullParser.END_TAG) {
                switch (parser.getName()) {
                    case "wpt":
                    case "trkpt":
                    case "rtept":
                        // Clearing the point lets a later name element in the same rte or trk name
                        // the container instead.
                        point = null;
                        break;
                    case "trk":
                        track = null;
                        break;
                    case "rte":
                        if (routePart != null) {
                            // Example: rte "A", rte "B", rte "A" yields route A with two parts and
                            // route B with one, in that order.
                            GpxRoute route = routes.get(routeName);
                            if (route == null) {
                                route = new GpxRoute();
                                route.setName(routeName);
                                routes.put(routeName, route);
                            }
                            route.addPart(routePart);
                        }
                        routePart = null;
                        break;
                    default:
                        break;
                }
            }
        }
        return new GpxWriter(waypoints, new ArrayList<>(routes.values()), tracks);
    }

    private static double coordinate(XmlPullParser parser, String attribute) throws XmlPullParserException {
        String value = parser.getAttributeValue(null, attribute);
        if (value == null) {
            // Passing the parser puts its position into the message; a malformed number instead
            // throws NumberFormatException from parseDouble, which parse also reports.
            throw new XmlPullParserException("missing " + attribute, parser, null);
        }
        return Double.parseDouble(value);
    }
}
