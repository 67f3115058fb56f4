/*
 * Row model for a tile record holding tile coordinates, download and update times and a version
 * number, filled from the current cursor row.
 */
package app.model;

import android.database.Cursor;

public class TileRecord {

    private long id;

    private int x;

    private int y;

    private long lastDownloadTime;

    private long lastUpdateTime;

    private int version;

    /**
     * Every one of the six columns is located with getColumnIndexOrThrow, so a cursor whose
     * projection lacks any of _id, x, y, last_download_time, last_update_time or version makes
     * this throw IllegalArgumentException before any object is returned. The times are read as
     * longs, while x, y and version are read as ints.
     */
    public static TileRecord fromCursor(Cursor cursor) {
        final TileRecord tileRecord = new TileRecord();
        tileRecord.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        tileRecord.setX(cursor.getInt(cursor.getColumnIndexOrThrow("x")));
        tileRecord.setY(cursor.getInt(cursor.getColumnIndexOrThrow("y")));
        tileRecord.setLastDownloadTime(cursor.getLong(cursor.getColumnIndexOrThrow("last_download_time")));
        tileRecord.setLastUpdateTime(cursor.getLong(cursor.getColumnIndexOrThrow("last_update_time")));
        tileRecord.setVersion(cursor.getInt(cursor.getColumnIndexOrThrow("version")));
        return tileRecord;
    }

    public long getId() {
        return id;
    }

    public long getLastDownloadTime() {
        return lastDownloadTime;
    }

    public int getVersion() {
        return version;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLastDownloadTime(long lastDownloadTime) {
        this.lastDownloadTime = lastDownloadTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }
}
