/*
 * Immutable GPS fix read from one cursor row, exposing position, accuracy, course and timestamp
 * through getters.
 */
package app.model;

import android.database.Cursor;

public class GpsSample {

    private long id;
    private long timestamp;
    private double latitude;
    private double longitude;
    private double speed;
    private double accuracy;
    private double course;

    /**
     * Reads only the row the cursor currently points at, so the caller must move the cursor first.
     * The id column here is "id", not "_id", and any missing column throws
     * IllegalArgumentException.
     */
    public GpsSample(Cursor cursor) {
        this.id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
        this.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow("timestamp"));
        this.latitude = cursor.getDouble(cursor.getColumnIndexOrThrow("latitude"));
        this.longitude = cursor.getDouble(cursor.getColumnIndexOrThrow("longitude"));
        this.speed = cursor.getDouble(cursor.getColumnIndexOrThrow("speed"));
        this.accuracy = cursor.getDouble(cursor.getColumnIndexOrThrow("accuracy"));
        this.course = cursor.getDouble(cursor.getColumnIndexOrThrow("course"));
    }

    public double getAccuracy() {
        return accuracy;
    }

    public double getCourse() {
        return course;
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

    public long getTimestamp() {
        return timestamp;
    }
}
