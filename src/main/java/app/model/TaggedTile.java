/*
 * Tile row model whose tags column holds a JSON object, decoded into a string map when the row is
 * read.
 */
package app.model;

import android.database.Cursor;

import com.google.gson.Gson;

import java.util.Map;

public class TaggedTile {

    private long id;

    private long tileId;

    private double latitude;

    private double longitude;

    private Map<String, String> tags;

    /**
     * A new Gson is built per call. The tags text is parsed as a raw Map and cast, so {"k":"v"}
     * yields a map with k mapped to v, while a null tags string gives a null map. Columns are
     * found with getColumnIndex, not the throwing variant used elsewhere.
     */
    public static TaggedTile fromCursor(Cursor cursor) {
        Gson gson = new Gson();
        TaggedTile tile = new TaggedTile();
        tile.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        tile.setTileId(cursor.getLong(cursor.getColumnIndex("tile_id")));
        tile.setLatitude(cursor.getDouble(cursor.getColumnIndex("latitude")));
        tile.setLongitude(cursor.getDouble(cursor.getColumnIndex("longitude")));
        tile.setTags((Map<String, String>) gson.fromJson(cursor.getString(cursor.getColumnIndex("tags")), Map.class));
        return tile;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Map<String, String> getTags() {
        return tags;
    }

    public long getId() {
        return id;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setTags(Map<String, String> tags) {
        this.tags = tags;
    }

    public void setTileId(long tileId) {
        this.tileId = tileId;
    }

    public void setId(long id) {
        this.id = id;
    }
}
