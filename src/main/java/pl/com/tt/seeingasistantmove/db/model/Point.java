/*
 * Models a geographic point with coordinates, an accuracy, naming data and optional string tags.
 * It is read from database cursors and written back through ContentValues using the same column
 * names. It also travels between components as a Parcel, written and read in one fixed order. It
 * checks great-circle distance against a limit and decides whether its turn angle counts as
 * significant using a stored preference. Equality tolerates tiny coordinate differences.
 */
package pl.com.tt.seeingasistantmove.db.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import pl.com.tt.seeingasistantmove.utils.PrefsUtils;

public class Point implements Parcelable {

    private double bearing;
    private double distance;
    private double latitude;
    private double longitude;
    private float accuracy;
    /**
     * Stored in degrees; isSignificantTurn reads values above 180 as turns in the opposite
     * direction.
     */
    private int turnAngle;
    /**
     * Constructors that take coordinates set -1 for a point not yet stored, while the no-argument
     * constructor leaves 0.
     */
    private long id;
    private long osmId;
    private boolean selected = false;
    private String category;
    private String description;
    private String name;
    private String normalizedName;
    @Nullable
    private Map<String, String> tags;
    private double altitude;

    public Point() {
    }

    /**
     * Copies most fields but not bearing, turnAngle or altitude. The tags map is shared by
     * reference, so tags added later to either point appear in both once the map exists.
     */
    public Point(Point point) {
        this.id = point.id;
        this.name = point.name;
        this.latitude = point.latitude;
        this.longitude = point.longitude;
        this.category = point.category;
        this.distance = point.distance;
        this.accuracy = point.accuracy;
        this.osmId = point.osmId;
        this.normalizedName = point.normalizedName;
        this.description = point.description;
        this.tags = point.tags;
        this.selected = point.selected;
    }

    public Point(double latitude, double longitude) {
        this.id = -1L;
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = "";
    }

    public Point(double latitude, double longitude, String name) {
        this.id = -1L;
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
    }

    /**
     * The name stays null here, unlike the two-argument constructor, which sets "". As a result,
     * equals compares only coordinates for points built this way.
     */
    public Point(double latitude, double longitude, float accuracy) {
        this.id = -1L;
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
    }

    public Point(double latitude, double longitude, float accuracy, double bearing) {
        this.id = -1L;
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.bearing = bearing;
    }

    /**
     * Each column must exist in the cursor, otherwise getColumnIndexOrThrow throws
     * IllegalArgumentException. Reads the same eight columns that toContentValues writes;
     * description, distance, altitude, bearing and tags are not loaded.
     */
    public static Point fromCursor(Cursor cursor) {
        Point point = new Point();
        point.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        point.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        point.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow("latitude")));
        point.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow("longitude")));
        point.setCategory(cursor.getString(cursor.getColumnIndexOrThrow("category")));
        point.setAccuracy(cursor.getFloat(cursor.getColumnIndexOrThrow("accuracy")));
        point.setOsmId(cursor.getLong(cursor.getColumnIndexOrThrow("osmid")));
        point.setNormalizedName(cursor.getString(cursor.getColumnIndexOrThrow("name_norm")));

        return point;
    }

    /**
     * Only id, coordinates and accuracy are read, so name stays null and equals will ignore it.
     */
    public static Point fromCursorBasic(Cursor cursor) {
        Point point = new Point();
        point.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        point.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow("latitude")));
        point.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow("longitude")));
        point.setAccuracy(cursor.getFloat(cursor.getColumnIndexOrThrow("accuracy")));

        return point;
    }

    /**
     * Uses the haversine formula with the earth radius in metres, so distance is in metres and the
     * check is symmetric. Example: points 0.001 degrees of latitude apart give dlat of about
     * 1.745e-5 rad, c of about 1.745e-5 and R*c of about 111 m, so a limit of 100 is false and 120
     * is true.
     */
    public boolean isWithinDistance(Point point, double distance) {
        final int R = 6371000;

        /* Points in lat, lon degrees converted to radians */
        double lat1 = Math.toRadians(point.getLatitude());
        double lon1 = Math.toRadians(point.getLongitude());
        double lat2 = Math.toRadians(this.getLatitude());
        double lon2 = Math.toRadians(this.getLongitude());

        double dlat = lat2 - lat1;
        double dlon = lon2 - lon1;

        double a = (Math.sin(dlat / 2) * (Math.sin(dlat / 2))) + Math.cos(lat1) * Math.cos(lat2)
                * (Math.sin(dlon / 2) * Math.sin(dlon / 2));
        // c is the central angle in radians between the points.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

        return (R * c) <= distance;
    }

    /**
     * Creates the map on first use; an existing key is overwritten.
     */
    public void putTag(String key, String value) {
        if (this.tags == null) {
            this.tags = new HashMap<>();
        }
        this.tags.put(key, value);
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setTurnAngle(int turnAngle) {
        this.turnAngle = turnAngle;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNormalizedName(String name) {
        this.normalizedName = name;
    }

    public void setOsmId(long id) {
        this.osmId = id;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Converts object to ContentValues
     *
     * @return ContentValues
     */
    public ContentValues toContentValues() {
        // The keys match the columns fromCursor reads, so a write followed by a read keeps these
        // eight fields.
        ContentValues values = new ContentValues();
        values.put("id", this.id);
        values.put("latitude", this.latitude);
        values.put("longitude", this.longitude);
        values.put("name", this.name);
        values.put("category", this.category);
        values.put("accuracy", this.accuracy);
        values.put("osmid", this.osmId);
        values.put("name_norm", this.normalizedName);

        return values;
    }

    /**
     * Angles above 180 become negative before the test. With the default minimum of 15: 20 is
     * significant and 10 is not; 350 becomes -10 and is not significant; 200 becomes -160 and is
     * significant. An angle of exactly 180 takes the else branch and is significant.
     */
    public boolean isSignificantTurn() {
        int min_angle = PrefsUtils.getInt("MIN_TURN_ANGLE", 15);
        int parsedAngle = this.turnAngle;

        if (parsedAngle > 180) {
            parsedAngle -= 360;
            return parsedAngle <= -min_angle;
        } else {
            return parsedAngle >= min_angle;
        }
    }

    public float getAccuracy() {
        return accuracy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Coordinates must differ by less than 0.00001 degrees on each axis, which is about 1.1 m of
     * latitude. The name is compared only when both points have one.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Point) {
            Point point = (Point) o;

            if (point.getName() == null || this.name == null) {
                return Math.abs(point.latitude - this.latitude) < .00001 &&
                        Math.abs(point.longitude - this.longitude) < .00001;
            }

            return point.getName().equals(this.name) &&
                    Math.abs(point.latitude - this.latitude) < .00001 &&
                    Math.abs(point.longitude - this.longitude) < .00001;
        }

        return false;
    }

    public double getBearing() {
        return bearing;
    }

    public int getTurnAngle() {
        return turnAngle;
    }

    /**
     * The name is not included, since equals may ignore it. Example: lat 52.2297, lon 21.0122 gives
     * 522297 + 21.0122, which rounds to 522318.
     */
    @Override
    public int hashCode() {
        return (int) Math.round(latitude * 10000 + longitude);
    }

    public String getDescription() {
        return description;
    }

    public double getDistance() {
        return distance;
    }

    public double getAltitude() {
        return altitude;
    }

    public long getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getNormalizedName() {
        return this.normalizedName;
    }

    public long getOsmId() {
        return osmId;
    }

    /**
     * The write order must match Point(Parcel) exactly, since fields are read back by position.
     * bearing and selected are not written, so an unparcelled point has bearing 0 and selected
     * false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.category);
        dest.writeDouble(this.distance);
        dest.writeDouble(this.altitude);
        dest.writeFloat(this.accuracy);
        dest.writeLong(this.osmId);
        dest.writeString(this.normalizedName);
        dest.writeString(this.description);

        // tags
        if (this.tags != null) {
            dest.writeInt(this.tags.size());
            for (Map.Entry<String, String> entry : tags.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        } else {
            dest.writeInt(0);
        }

        // Written after the tag pairs because the reader takes it only after its tag loop.
        dest.writeInt(turnAngle);
    }

    /**
     * The database the point was read from, kept in the "database_name" tag; null when unknown.
     */
    public String getDatabaseName() {
        return getTag("database_name");
    }

    /**
     * Returns null both when no map exists and when the key is absent.
     */
    public String getTag(String key) {
        if (this.tags != null) {
            return tags.get(key);
        }

        return null;
    }

    /**
     * Returns the live map, created on demand, so changes to it change this point's tags.
     */
    public Map<String, String> getTags() {
        if (this.tags == null) {
            this.tags = new HashMap<>();
        }

        return tags;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * After unparcelling, tags is never null, even when the writer had none.
     */
    protected Point(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.category = in.readString();
        this.distance = in.readDouble();
        this.altitude = in.readDouble();
        this.accuracy = in.readFloat();
        this.osmId = in.readLong();
        this.normalizedName = in.readString();
        this.description = in.readString();

        // tags
        int length = in.readInt();
        this.tags = new HashMap<>();
        for (int i = 0; i < length; ++i) {
            String key = in.readString();
            String value = in.readString();
            this.tags.put(key, value);
        }

        this.turnAngle = in.readInt();
    }

    /**
     * Parcelable requires this static CREATOR field to rebuild points and arrays of points from a
     * Parcel.
     */
    public static final Creator<Point> CREATOR = new Creator<Point>() {
        @Override
        public Point createFromParcel(Parcel source) {
            return new Point(source);
        }

        @Override
        public Point[] newArray(int size) {
            return new Point[size];
        }
    };
}
