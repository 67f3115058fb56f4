/*
 * Static helpers for a location app: they build status and address texts, read XML resources and
 * strings, edit arrays of dialog options, sort and measure point lists, and query system services.
 * Most of them hold no state and read settings through PrefsUtils and app-wide objects through
 * SAMove. The one shared state is geoidOffset, which loadGeoidModel writes and describeLocation
 * adds to altitude. Until a model is loaded the offset stays 0.0, so heights print without
 * correction. Some option helpers match entries by title id, while insertOption and removeOptions
 * match by equals.
 */
package app.util3;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.location.Address;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentManager;

import br.zuq.osm.parser.model.OSMNode;

import de.greenrobot.event.EventBus;

import app.geoid.GeoidHeightInterpolator;
import app.gpx.GpxPoint;
import app.gpx.GpxTrack;
import app.gpx.GpxTrackPoint;
import app.gpx.GpxWaypoint;
import app.gpx.GpxWriter;
import app.location.GpsLocationManager;
import app.location2.LocationTracker;
import app.storage.RouteDatabaseHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang3.math.NumberUtils;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.enums.DialogOptions;
import pl.com.tt.seeingasistantmove.models.foursquare.FSAppPoint;
import pl.com.tt.seeingasistantmove.models.tracked_points.TrackedPoint;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

public class AppUtils {

    /**
     * Added to the raw GPS altitude in describeLocation; starts at 0.0 and each loadGeoidModel
     * call overwrites it.
     */
    private static double geoidOffset;

    /**
     * Builds a multi-line status text of accuracy, speed in the chosen unit, course, satellite
     * counts and altitude, each part but the last ending in ",\n". Only accuracy, time and
     * altitude come from the given location; the rest comes from PrefsUtils, LocationTracker and
     * GpsLocationManager.
     */
    @NonNull
    public static String describeLocation(@NonNull Location location) {
        StringBuilder sb = new StringBuilder();
        // The int cast truncates accuracy, so 7.9 prints as 7.
        sb.append(SAMove.getString2(R.string.string_gps_accuracy))
                .append(": ")
                .append((int) location.getAccuracy())
                .append(" ")
                .append(SAMove.getString2(R.string.string_meters))
                .append(",\n");
        // "#" with HALF_UP prints whole numbers, so 19.5 becomes 20; the cables branch below
        // reuses this formatter after switching its rounding mode.
        DecimalFormat singleFormatter = new DecimalFormat("#");
        singleFormatter.setRoundingMode(RoundingMode.HALF_UP);
        // stored speed is in m/s, shown in km/h
        double speed = PrefsUtils.getFloat("SPEED", 0) * 3600 / 1000;
        // A stored speed more than 3000 ms older than the fix counts as zero: a fix time of 10000
        // and a stamp of 6500 differ by 3500, so speed prints as unavailable.
        if ((location.getTime() - PrefsUtils.getLong(
                "SPEED_TIMESTAMP", 0)) > 3000L) {
            speed = 0;
        }
        sb.append(SAMove.getString2(R.string.label_speed)).append(": ");
        // Zero speed, whether stale or real, prints the unavailable text; a unit setting outside 0
        // to 3 appends nothing after the label.
        if (speed != 0.0) {
            switch (PrefsUtils.getInt("current_speed_metrics_system", 0)) {
                case 0:
                    // Setting 0 prints km/h; Math.abs stops a negative stored speed from printing
                    // a minus sign.
                    sb.append(singleFormatter.format(Math.abs(speed)))
                            .append(" ")
                            .append(SAMove.getString2(R.string.label_speed_unit));
                    break;
                case 1:
                    // Setting 1 converts km/h to mph: 36 km/h gives 22.37, printed as 22.
                    sb.append(singleFormatter.format(
                            Math.abs(speed * 0.621371192)))
                            .append(" ")
                            .append(SAMove.getString2(R.string.label_speed_unit_imperial));
                    break;
                case 2:
                    // Setting 2 converts km/h to knots: 36 km/h gives 19.44, printed as 19.
                    sb.append(singleFormatter.format(Math.abs(
                            speed * 0.539956803)))
                            .append(" ")
                            .append(SAMove.getString2(R.string.label_speed_unit_knot));
                    break;
                case 3:
                    // Setting 3 uses the same knot value with one decimal rounded up from 0.95 on,
                    // so 36 km/h gives 19.44, printed as 19.5; below 0.95 it switches to cables.
                    double nms = (speed * 0.539956803);
                    if (nms >= 0.95) {
                        DecimalFormat nmsFormatter = new DecimalFormat("#.#");
                        nmsFormatter.setRoundingMode(RoundingMode.UP);
                        sb.append(nmsFormatter.format(Math.abs(nms)))
                                .append(" ")
                                .append(SAMove.getString2(
                                        R.string.label_speed_unit_naucical_miles));
                    } else {
                        // Rounding up means any slow motion shows at least one cable: 1 km/h gives
                        // 0.54, times 10 is 5.4, printed as 6 and reused as the plural count; "#"
                        // adds no grouping, so parseInt accepts it.
                        singleFormatter.setRoundingMode(RoundingMode.UP);
                        String cables = singleFormatter.format(Math.abs(nms * 10));
                        sb.append(cables)
                                .append(" ")
                                .append(SAMove.getAppContext()
                                        .getResources()
                                        .getQuantityString(R.plurals.cables, Integer.parseInt(cables)));
                    }
                    break;
            }
        } else {
            sb.append(SAMove.getString2(R.string.string_unavailable));
        }
        sb.append(",\n");
        sb.append(SAMove.getString2(R.string.string_course))
                .append(": ");
        LocationTracker locationTracker = LocationTracker.getInstance();
        // LocationUtils turns the value from getSpeedThreshold into an index into the directions
        // array; when the value is 999.0 or -1, unavailable is printed instead.
        if (locationTracker.getSpeedThreshold() != 999.0
                && locationTracker.getSpeedThreshold() != -1) {
            sb.append(SAMove.getAppContext()
                    .getResources()
                    .getStringArray(R.array.directions)[LocationUtils.getGeographicalDirectionPosition(
                    locationTracker.getSpeedThreshold())]);
        } else {
            sb.append(SAMove.getString2(R.string.string_unavailable));
        }
        String satellitesText;
        // When either count is nonzero, used and total counts go through the sattelites_from_to
        // format; when both are zero, the count label is followed by unavailable.
        if (GpsLocationManager.usedSatelliteCount != 0 || GpsLocationManager.satelliteCount != 0) {
            satellitesText = String.format(SAMove.getString2(R.string.sattelites_from_to),
                    GpsLocationManager.usedSatelliteCount, GpsLocationManager.satelliteCount);
        } else {
            satellitesText = SAMove.getString2(
                    R.string.sattelites_count) + SAMove.getString2(
                    R.string.string_unavailable);
        }
        sb.append(",\n")
                .append(satellitesText)
                .append(",\n");
            Log.d("offset", String.valueOf(geoidOffset));
        if (location.hasAltitude()) {
            // The offset is applied before rounding half up, so 120.4 plus an offset of 2.3 gives
            // 122.7, printed as 123.
            long altitude = Math.round(location.getAltitude() + geoidOffset);
            sb.append(SAMove.getString2(R.string.string_height)).append(": ")
                    .append(altitude).append(" m").append("\n");
        } else {
            sb.append(SAMove.getString2(R.string.string_height)).append(": ")
                    .append(SAMove.getString2(R.string.string_unavailable))
                    .append("\n");
        }
        return sb.toString();
    }

    /**
     * Reads a compiled XML resource of map and entry elements into a Map, where the linked
     * attribute on map picks a LinkedHashMap that keeps document order and a HashMap otherwise.
     * The result is null when any entry lacks a key or parsing throws.
     */
    @Nullable
    public static Map<String, String> readXmlMap(@NonNull Context context, int poiMapId) {
        Map<String, String> map = null;
        XmlResourceParser parser = context.getResources().getXml(poiMapId);
        try {
            int eventType = parser.getEventType();
            String currentKey = null;
            String currentText = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name;
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        name = parser.getName();
                        // Each map tag starts a fresh map, so with several map tags only the
                        // entries after the last one are returned.
                        if (name.equals("map")) {
                            boolean linked = parser.getAttributeBooleanValue(null, "linked",
                                    false);
                            if (linked) {
                                map = new LinkedHashMap<>();
                            } else {
                                map = new HashMap<>();
                            }
                        } else if (name.equals("entry")) {
                            // A missing key discards the whole result, including entries already
                            // read, and closes the parser.
                            currentKey = parser.getAttributeValue(null, "key");
                            if (null == currentKey) {
                                parser.close();
                                return null;
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        name = parser.getName();
                        // Entries before any map tag are dropped, an entry with no text is stored
                        // with a null value, and a repeated key keeps its later value.
                        if (name.equals("entry")) {
                            if (null != map) {
                                map.put(currentKey, currentText);
                            }
                            currentKey = null;
                            currentText = null;
                        }
                        break;
                    case XmlPullParser.TEXT:
                        // Text counts only while inside an entry, so whitespace between tags never
                        // becomes a value.
                        if (null != currentKey) {
                            currentText = parser.getText();
                        }
                        break;
                }
                // Advancing outside the switch moves past every event type, including the ones the
                // switch ignores.
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return map;
    }

    /**
     * Appends layer, zoom, x and y to the tiles_url setting with no separator before the layer, so
     * the base must end in "/": base "B/" with layer roads at 12/2200/1300 gives
     * "B/roads/12/2200/1300.pbf".
     */
    @NonNull
    public static String buildTileUrl(@NonNull String layerId, int z, int x, int y) {
        return PrefsUtils.getString("tiles_url", "https://tiles.example/mbtiles/") + layerId + "/" + z + "/" + x + "/" + y + ".pbf";
    }

    /**
     * Fills a new DisplayMetrics from the default display through the app context, so no Activity
     * is needed.
     */
    @NonNull
    public static DisplayMetrics getDisplayMetrics() {
        WindowManager wm = (WindowManager) SAMove.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics;
    }

    /**
     * Joins street, house number and locality with spaces and skips null parts: "Main", "5",
     * "Town" gives "Main 5 Town", and a null locality leaves a trailing space.
     */
    public static String formatAddressShort(@NonNull Address address) {
        StringBuilder sb = new StringBuilder();
        if (address.getThoroughfare() != null) {
            sb.append(address.getThoroughfare()).append(" ");
        }
        if (address.getSubThoroughfare() != null) {
            sb.append(address.getSubThoroughfare()).append(" ");
        }
        if (address.getLocality() != null) {
            sb.append(address.getLocality());
        }
        return sb.toString();
    }

    /**
     * Like formatAddressShort but with a comma after the house number, as "Main 5, Town"; without
     * a house number no comma appears.
     */
    public static String formatAddressWithComma(@NonNull Address address) {
        StringBuilder sb = new StringBuilder();
        if (address.getThoroughfare() != null) {
            sb.append(address.getThoroughfare()).append(" ");
        }
        if (address.getSubThoroughfare() != null) {
            sb.append(address.getSubThoroughfare()).append(", ");
        }
        if (address.getLocality() != null) {
            sb.append(address.getLocality());
        }
        return sb.toString();
    }

    /**
     * Gives the short address, then the distance from userPoint, then the direction, which is
     * added only when the monitor_direction setting is off.
     */
    public static String describeAddressRelative(
            @NonNull Point userPoint,
            @NonNull Address address) {
        StringBuilder sb = new StringBuilder();
        sb.append(formatAddressShort(address)).append(", ");
        double distance = LocationUtils.calculateDistance(
                userPoint,
                new Point(address.getLatitude(), address.getLongitude()));
        sb.append(LocationUtils.getDistanceText(distance));
        if (!PrefsUtils.getBoolean("monitor_direction")) {
            sb.append(", ")
                    .append(LocationUtils.getDirectionText(
                            userPoint,
                            new Point(address.getLatitude(), address.getLongitude())));
        }
        return sb.toString();
    }

    /**
     * Does nothing for a null view; flag 0 hides the keyboard shown for the window that holds the
     * view.
     */
    public static void hideKeyboard(@Nullable View view) {
        InputMethodManager imm = (InputMethodManager)
                SAMove.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                0);
        }
    }

    /**
     * True only when the device has a Bluetooth adapter and it is on; with no adapter it returns
     * false.
     */
    public static boolean isBluetoothEnabled(@Nullable Context context) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /**
     * A null context falls back to the app context, and the result is true whenever an active
     * network exists.
     */
    public static boolean isNetworkConnected(@Nullable Context context) {
        if (context == null) {
            context = SAMove.getAppContext();
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Finds the service among running services by class name and returns its foreground flag; a
     * service that isn't running gives false.
     */
    public static boolean isServiceInForeground(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return service.foreground;
            }
        }
        return false;
    }

    /**
     * True only when accessibility is enabled and touch exploration is also active.
     */
    public static boolean isTouchExplorationEnabled() {
        AccessibilityManager am =
                (AccessibilityManager) SAMove.getAppContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        boolean enabled = am.isEnabled();
        boolean touchExplorationEnabled = am.isTouchExplorationEnabled();
        return enabled && touchExplorationEnabled;
    }

    /**
     * Orders by getDistance ascending; Double.compare gives a consistent order even for NaN.
     */
    private static int compareByLatitude(Point p1, Point p2) {
        return Double.compare(p1.getDistance(), p2.getDistance());
    }

    /**
     * Orders larger ids first; Long.compare avoids the overflow that subtracting ids could cause.
     */
    private static int compareByTimeDesc(Point p1, Point p2) {
        return Long.compare(p2.getId(), p1.getId());
    }

    /**
     * Two all-digit names compare as numbers, so "9" comes before "10"; any other pair compares as
     * text ignoring case, which puts "10" before "9a" and treats "Park" and "park" as equal.
     */
    private static int compareByName(Point p1, Point p2) {
        if (NumberUtils.isDigits(p1.getName()) && NumberUtils.isDigits(p2.getName())) {
            return Double.valueOf(p1.getName()).compareTo(Double.valueOf(p2.getName()));
        }
        return p1.getName().compareToIgnoreCase(p2.getName());
    }

    /**
     * Sort key for FSAppPoint: the getDistance value of the wrapped point.
     */
    private static double latitudeOf(FSAppPoint p) {
        return p.getPoint().getDistance();
    }

    /**
     * Gives the same order as latitudeOf, as a comparator for the branch below API 24.
     */
    private static int compareFsByLatitude(FSAppPoint p1, FSAppPoint p2) {
        return Double.compare(p1.getPoint().getDistance(), p2.getPoint().getDistance());
    }

    /**
     * Returns a new formatter on each call, since SimpleDateFormat keeps mutable state. The Z is a
     * literal that is right only because the zone is fixed to UTC, and Locale.US keeps the digits
     * ASCII.
     */
    @NonNull
    public static DateFormat utcDateFormat() {
        DateFormat formatter = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter;
    }

    /**
     * Turns a parsed OSM node into a Point whose category is the amenity tag, or "" when there is
     * none. Nodes without a name tag give null, so callers must skip them; a malformed id or
     * coordinate throws NumberFormatException.
     */
    @Nullable
    public static Point pointFromOsmNode(@NonNull OSMNode n) {
        Point p = new Point();
        p.setId(Long.parseLong(n.id));
        p.setLatitude(Double.parseDouble(n.lat));
        p.setLongitude(Double.parseDouble(n.lon));
        if (n.getAllTags().containsKey("amenity")) {
            p.setCategory((String) n.getAllTags().get("amenity"));
        } else {
            p.setCategory("");
        }
        if (n.getAllTags().containsKey("name")) {
            p.setName((String) n.getAllTags().get("name"));
            return p;
        }
        return null;
    }

    /**
     * Pops only the top back-stack entry, then runs pending transactions so the pop is complete
     * when the method returns.
     */
    public static void clearBackStack(@NonNull FragmentManager fm) {
        fm.popBackStack();
        fm.executePendingTransactions();
    }

    /**
     * Every line, the last one included, ends in the system line separator, so original line
     * endings are replaced and an empty file gives "". Try-with-resources closes the reader even
     * when reading throws.
     */
    @NonNull
    public static String readFileText(@NonNull File file) throws IOException {
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            StringBuilder sb = new StringBuilder();
            String line;
            String newLine = System.getProperty("line.separator");
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append(newLine);
            }
            return sb.toString();
        }
    }

    /**
     * Checking first makes repeated calls harmless, since EventBus rejects registering the same
     * subscriber twice.
     */
    public static void registerEventBus(@NonNull Object listener) {
        if (!EventBus.getDefault().isRegistered(listener)) {
            EventBus.getDefault().register(listener);
        }
    }

    /**
     * Picks the one TextWatcher callback that createTextWatcher forwards.
     */
    public enum TextWatchEvent {
        ON_CHANGE, ON_BEFORE_CHANGE, ON_AFTER_CHANGE
    }

    /**
     * Receives the whole current text, not just the changed range.
     */
    public interface TextChangeListener {
        void accept(String changed);
    }

    /**
     * Walks backwards, dropping entries that have newOpt's title id and replacing in place each
     * entry that has remove's title id, so removals never shift indices still to visit. For
     * example, [A,B,D] with remove B and newOpt D gives [A,D].
     */
    @NonNull
    public static DialogOptions[] replaceFirstOption(
            @NonNull DialogOptions[] opts, @NonNull DialogOptions remove, @NonNull DialogOptions newOpt) {
        List<DialogOptions> list = new ArrayList<>();
        Collections.addAll(list, opts);
        for (int i = list.size() - 1; i >= 0; --i) {
            // This test runs first, so when newOpt and remove share a title id the matching
            // entries are dropped, not replaced.
            if (list.get(i).getTitleId() == newOpt.getTitleId()) {
                list.remove(i);
            }
            else if(list.get(i).getTitleId() == remove.getTitleId()) {
                list.remove(i);
                list.add(i, newOpt);
            }
        }
        return list.toArray(new DialogOptions[list.size()]);
    }

    /**
     * Replaces in place each entry whose title id equals remove's with newOpt, keeping length and
     * positions; existing copies of newOpt stay.
     */
    @NonNull
    public static DialogOptions[] replaceAllOptions(
            @NonNull DialogOptions[] opts, @NonNull DialogOptions remove, @NonNull DialogOptions newOpt) {
        List<DialogOptions> list = new ArrayList<>();
        Collections.addAll(list, opts);
        for (int i = list.size() - 1; i >= 0; --i) {
            if (list.get(i).getTitleId() == remove.getTitleId()) {
                list.remove(i);
                list.add(i, newOpt);
            }
        }
        return list.toArray(new DialogOptions[list.size()]);
    }


    /**
     * Drops every option with the same title id as remove.
     */
    @NonNull
    public static DialogOptions[] excludeFromOptions(@NonNull DialogOptions[] opts, @NonNull DialogOptions remove) {
        List<DialogOptions> list = new ArrayList<>();
        for (DialogOptions opt : opts) {
            // Comparing title ids means that distinct options sharing an id are all dropped.
            if (opt.getTitleId() != remove.getTitleId()) list.add(opt);
        }
        return list.toArray(new DialogOptions[list.size()]);
    }

    /**
     * Inserts newOpt at position (or at the end when the array is shorter), unless an option with
     * its title id is already there.
     */
    @NonNull
    public static DialogOptions[] addToOptionsOnPosition(@NonNull DialogOptions[] opts, @NonNull DialogOptions newOpt, int position) {
        List<DialogOptions> list = new ArrayList<>();
        Collections.addAll(list, opts);
        for (DialogOptions opt : list) {
            // When newOpt's title id is already present, the caller's own array comes back, not a
            // copy.
            if (opt.getTitleId() == newOpt.getTitleId()) return opts;
        }
        // The clamp sends a large position to the end, so position 5 among three options inserts
        // at index 3; a negative position still throws.
        list.add(Math.min(position, list.size()), newOpt);
        return list.toArray(new DialogOptions[list.size()]);
    }

    // true when nothing (notifications, monitoring, recording, trip) needs the background work
    public static boolean isNotificationSuppressed() {
        // Since && binds before ||, this reads as (notifications off, or no tracked points and
        // (every listed monitor off or monitor_enabled off)), and not recording, and no trip. With
        // notifications on, zero tracked points, monitor_enabled off, no recording and no trip, it
        // returns true.
        return (!PrefsUtils.getBoolean("notifications_enabled", true)
                || SAMove.getTrackingStructure().getSize() == 0
                    && (!PrefsUtils.getBoolean("monitor_where_i_am", false)
                        && !PrefsUtils.getBoolean("monitor_saved", false)
                        && !PrefsUtils.getBoolean("monitor_osm", false)
                        && !PrefsUtils.getBoolean("favorite_in_neighborhood", false)
                        && !PrefsUtils.getBoolean("monitor_active", false)
                        || !PrefsUtils.getBoolean("monitor_enabled", true))
                )
                && !PrefsUtils.getBoolean("IS_RECORDING", false)
                && !PrefsUtils.getBoolean("ENABLED_TRIP", false);
    }

    /**
     * Sorts in place by getDistance ascending. API 24 and up use Comparator.comparingDouble, which
     * older releases lack, and the helper gives the same order there.
     */
    public static void sortPointsByLatitude(@NonNull ArrayList<Point> pts) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Collections.sort(pts, Comparator.comparingDouble(Point::getDistance));
        } else {
            Collections.sort(pts, (point, t1) -> compareByLatitude(point, t1));
        }
    }

    /**
     * Sorts in place, highest id first.
     */
    public static void sortPointsByTimeDesc(@NonNull ArrayList<Point> pts) {
        Collections.sort(pts, (p1, p2) -> compareByTimeDesc(p1, p2));
    }

    /**
     * Sorts in place with compareByName; the sort is stable, so equal names keep their relative
     * order.
     */
    public static void sortPointsByName(@NonNull ArrayList<Point> pts) {
        Collections.sort(pts, (p1, p2) -> compareByName(p1, p2));
    }

    /**
     * Same API split as sortPointsByLatitude, ordering by the wrapped point's getDistance.
     */
    public static void sortFsPointsByLatitude(@NonNull ArrayList<FSAppPoint> pts) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Collections.sort(pts, Comparator.comparingDouble(fsAppPoint -> latitudeOf(fsAppPoint)));
        } else {
            Collections.sort(pts, (point, t1) -> compareFsByLatitude(point, t1));
        }
    }

    /**
     * Checking first keeps calls harmless for a listener that was never registered or is already
     * removed.
     */
    public static void unregisterEventBus(@NonNull Object listener) {
        if (EventBus.getDefault().isRegistered(listener)) {
            EventBus.getDefault().unregister(listener);
        }
    }

    /**
     * Swallows any exception, such as the one for a receiver that isn't registered, so callers can
     * unregister without checking first.
     */
    public static void unregisterReceiverSafely(@NonNull Context context, BroadcastReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (Exception ignored) {}
    }

    /**
     * When useSpace is true the result is second, a space, then first, so ("m", "5", true) gives
     * "5 m"; when false, second is ignored and first comes back unchanged.
     */
    @NonNull
    public static String appendWithSpace(@NonNull String first, @NonNull String second, boolean useSpace) {
        return useSpace ? second + " " + first : first;
    }

    /**
     * All three callbacks test watchEvent, so on each edit exactly one of them passes the text to
     * listener.
     */
    @NonNull
    public static TextWatcher createTextWatcher(
        @NonNull TextWatchEvent watchEvent,
        @NonNull TextChangeListener listener
    ) {
        return new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text here already includes the change.
                if (watchEvent.equals(TextWatchEvent.ON_CHANGE)) {
                    listener.accept(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The text here is as it was before the edit.
                if (watchEvent.equals(TextWatchEvent.ON_BEFORE_CHANGE)) {
                    listener.accept(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Turns the Editable into a String snapshot before handing it on.
                if (watchEvent.equals(TextWatchEvent.ON_AFTER_CHANGE)) {
                    listener.accept(s.toString());
                }
            }
        };
    }

    /**
     * Shorthand that listens to onTextChanged only.
     */
    @NonNull
    public static TextWatcher createChangeWatcher(@NonNull TextChangeListener listener) {
        return createTextWatcher(TextWatchEvent.ON_CHANGE, listener);
    }

    /**
     * Adds insert at position unless an equal option is already present, matching by equals rather
     * than by title id. A position past the size throws IndexOutOfBoundsException, and [A,B] with
     * C at 1 gives [A,C,B].
     */
    @NonNull
    public static DialogOptions[] insertOption(
            @NonNull DialogOptions[] opts, @NonNull DialogOptions insert, @IntRange(from = 0) int position) {
        List<DialogOptions> list = new ArrayList<>();
        Collections.addAll(list, opts);
        if (!list.contains(insert)) {
            list.add(position, insert);
        }
        return list.toArray(new DialogOptions[list.size()]);
    }

    /**
     * True when all five listed monitor settings are off; the key set differs from
     * isNotificationSuppressed, such as monitor_favorite in place of favorite_in_neighborhood.
     */
    public static boolean isNoMonitorActive() {
        return !PrefsUtils.getBoolean("monitor_where_i_am")
                && !PrefsUtils.getBoolean("monitor_saved")
                && !PrefsUtils.getBoolean("monitor_favorite")
                && !PrefsUtils.getBoolean("monitor_active")
                && !PrefsUtils.getBoolean("monitor_osm");
    }

    /**
     * Formats only the first address and returns null for a null or empty list. Street and number
     * are joined by a space and the locality follows after ", ", as "Main 5, Town".
     */
    @Nullable
    public static StringBuilder formatFirstAddress(List<Address> addresses) {
        if (addresses == null || addresses.size() == 0) {
            return null;
        } else {
            StringBuilder text = new StringBuilder();
            if (addresses.get(0).getThoroughfare() != null) {
                text.append(addresses.get(0).getThoroughfare()).append(" ");
            }
            if (addresses.get(0).getSubThoroughfare() != null) {
                text.append(addresses.get(0).getSubThoroughfare());
            }
            if (addresses.get(0).getLocality() != null) {
                text.append(", ");
                text.append(addresses.get(0).getLocality());
            }
            return text;
        }
    }

    /**
     * Hashes the file with SHA-1 in 8 KB chunks and builds the result from the digest bytes with
     * the String(byte[]) constructor. An IOException while opening or reading yields null.
     */
    @Nullable
    public static String fileSha1(@NonNull File file) throws NoSuchAlgorithmException {
        String digest = null;
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        int size;
        try (InputStream is = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            size = is.read(buffer);
            while (size != -1) {
                // Only the bytes actually read are hashed, so a short final read adds no stale
                // bytes from the buffer.
                md.update(buffer, 0, size);
                size = is.read(buffer);
            }
            digest = new String(md.digest());
            return digest;
        } catch (IOException ignore) {
            return digest;
        }
    }

    // altitude correction from the EGM180 geoid model
    public static void loadGeoidModel(double lat, double lon, double altitude, InputStream input) throws IOException {
        // Loads the model from the stream on every call, then stores the offset for the given
        // position in the shared field.
        GeoidHeightInterpolator geoidHeightInterpolatorEGM180 = new GeoidHeightInterpolator();
        geoidHeightInterpolatorEGM180.loadModel("/egm180.nor", input);
        // getHeightOffset takes longitude before latitude, the reverse of this method's parameter
        // order.
        geoidOffset = geoidHeightInterpolatorEGM180.getHeightOffset(lon, lat, altitude);
    }

    /**
     * Sums distances between consecutive points, so A, B, C give d(A,B) plus d(B,C), and fewer
     * than two points give 0.
     */
    public static double routeLength(@NonNull ArrayList<Point> points) {
        double result = 0;
        if (points.size() >= 2) {
            for (int i = 1; i < points.size(); i++) {
                result += LocationUtils.calculateDistance(points.get(i - 1), points.get(i));
            }
        }
        return result;
    }

    /**
     * Same sum, taken over the Point inside each TrackedPoint.
     */
    public static double trackLength(@NonNull ArrayList<TrackedPoint> track) {
        double result = 0;
        if (track.size() >= 2) {
            for (int i = 1; i < track.size(); i++) {
                result += LocationUtils.calculateDistance(
                        track.get(i - 1).getPoint(),
                        track.get(i).getPoint());
            }
        }
        return result;
    }

    /**
     * Sets AppCompat's default night mode from UI_NIGHT_MODE and copies the choice into
     * NIGHT_MODE, so both settings agree after the call.
     */
    public static void applyNightMode() {
        if (PrefsUtils.getBoolean("UI_NIGHT_MODE")) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            PrefsUtils.putBoolean("NIGHT_MODE", true);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            PrefsUtils.putBoolean("NIGHT_MODE", false);
        }
    }

    /**
     * Asks PowerManager whether the device is in an interactive state.
     */
    public static boolean isScreenInteractive() {
        PowerManager powerManager = (PowerManager) SAMove.getAppContext().getSystemService(Context.POWER_SERVICE);
        return powerManager.isInteractive();
    }

    /**
     * Needs an exact name match and exact double equality on both coordinates, so a point that
     * differs in the last digit counts as not tracked.
     */
    public static boolean isPointTracked(@NonNull Point point) {
        for (TrackedPoint trackedPoint : SAMove.getTrackingStructure().getTrackingPoints()) {
            if (point.getName().equals(trackedPoint.getPoint().getName())
                    && point.getLatitude() == trackedPoint.getPoint().getLatitude()
                    && point.getLongitude() == trackedPoint.getPoint().getLongitude())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Always returns a new list: a null input gives an empty one, null elements are skipped, and
     * each other point goes through the Point(Point) constructor.
     */
    @NonNull
    public static ArrayList<Point> copyPoints(@Nullable List<Point> points) {
        ArrayList<Point> result = new ArrayList<>();
        if (points == null) {
            return result;
        }
        for (Point p: points) {
            if (p != null) {
                result.add(new Point(p));
            }
        }
        return result;
    }

    /**
     * Puts each point as a named GPX waypoint in GpxWriter's first list and leaves the other two
     * empty; coordinates are narrowed to float, about seven significant digits.
     */
    @NonNull
    public static GpxWriter buildPointsOverlay(@NonNull List<Point> points) {
        ArrayList<GpxPoint> waypoints = new ArrayList<>();
        for (Point p :points) {
            GpxPoint wpt = new GpxWaypoint((float) p.getLatitude(), (float) p.getLongitude());
            wpt.setName(p.getName());
            waypoints.add(wpt);
        }
        return new GpxWriter(waypoints, new ArrayList<>(), new ArrayList<>());
    }

    /**
     * For each route name, loads its points from RouteDatabaseHelper into a GpxTrack named after
     * the route, and passes all tracks as GpxWriter's third list; this is one database read per
     * name.
     */
    @NonNull
    public static GpxWriter buildTracksOverlay(@NonNull ArrayList<String> tracks) {
        ArrayList<GpxTrack> trackPoints = new ArrayList<>();
        for (String track : tracks) {
            GpxTrack points = new GpxTrack();
            for (Point p : RouteDatabaseHelper.getPointsFromRoute(track, false)) {
                GpxTrackPoint point = new GpxTrackPoint((float) p.getLatitude(), (float) p.getLongitude());
                point.setName(p.getName());
                points.addTrackPoint(point);
            }
            points.setName(track);
            trackPoints.add(points);
        }
        return new GpxWriter(
                new ArrayList<>(),
                new ArrayList<>(),
                trackPoints);
    }

    /**
     * List.remove(Object) drops only the first equal entry per argument, so [A,B,A] minus A gives
     * [B,A], passing A twice removes both, and absent values are ignored.
     */
    @NonNull
    public static DialogOptions[] removeOptions(@NonNull DialogOptions[] opts, @NonNull DialogOptions... remove) {
        List<DialogOptions> options = new ArrayList<>();
        Collections.addAll(options, opts);
        for (DialogOptions option : remove) {
            options.remove(option);
        }
        return options.toArray(new DialogOptions[options.size()]);
    }

    /**
     * Puts each present address part on its own line after ",\n", with the number joined to the
     * street by a space, then always adds distance and direction. Without postal code and country
     * this gives "Main 5,\nTown,\n" followed by the distance, ",\n" and the direction.
     */
    @NonNull
    public static String describeAddressFull(@NonNull Address address, @NonNull Point userPoint) {
        StringBuilder description = new StringBuilder();
        if (address.getThoroughfare() != null) {
            description.append(address.getThoroughfare()).append(" ");
        }
        if (address.getSubThoroughfare() != null) {
            description.append(address.getSubThoroughfare());
        }
        if (address.getPostalCode() != null) {
            description.append(",\n");
            description.append(address.getPostalCode());
        }
        if (address.getLocality() != null) {
            description.append(",\n");
            description.append(address.getLocality());
        }
        if (address.getCountryName() != null) {
            description.append(",\n");
            description.append(address.getCountryName());
        }
        double distance = LocationUtils.calculateDistance(
                userPoint,
                new Point(address.getLatitude(), address.getLongitude()));
        description.append(",\n");
        description.append(LocationUtils.getDistanceText(distance));
        description.append(",\n");
        description.append(LocationUtils.getDirectionText(
                userPoint,
                new Point(address.getLatitude(), address.getLongitude())));
        return description.toString();
    }

    /**
     * Formats the current moment as yyyy-MM-dd in the default time zone, so near midnight the day
     * can differ from the UTC stamps made by utcDateFormat.
     */
    @NonNull
    public static String todayDateString() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(date);
    }

    /**
     * Parses an XML string into a DOM, with coalescing that merges CDATA sections into the text
     * around them; any parse failure gives null.
     */
    @Nullable
    public static Document parseXmlDocument(@NonNull String xml) {
        DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        documentBuilderFactory.setCoalescing(true);
        try {
            // Turning off external general and parameter entities stops the parser from loading
            // outside resources named in a DOCTYPE.
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException ignore) {
            // not every parser implementation supports these features
        }
        try {
            DocumentBuilder builder = documentBuilderFactory.newDocumentBuilder();
            InputSource src = new InputSource();
            src.setCharacterStream(new StringReader(xml));
            return builder.parse(src);
        } catch (ParserConfigurationException | SAXException | IOException ignore) {}
        return null;
    }

    /**
     * For content URIs, takes the DISPLAY_NAME column of the first row. Otherwise, or when that
     * lookup finds nothing, it uses the part of the path after the last slash, so "/a/b/route.gpx"
     * gives "route.gpx".
     */
    @NonNull
    public static String getFileNameFromUri(@NonNull Uri uri) {
        String result = null;

        if (uri.getScheme().equals("content")) {
            try (Cursor cursor =
                         SAMove.getAppContext()
                                 .getContentResolver()
                                 .query(uri, null, null, null, null)) {
                // A null or empty cursor leaves result null, so the path fallback runs;
                // try-with-resources closes the cursor.
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (index >= 0) {
                        result = cursor.getString(index);
                    }
                }
            }
        }
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }
}
