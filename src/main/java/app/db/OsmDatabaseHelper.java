/*
 * Defines a version-13 SQLite cache of OSM tiles and the nodes and ways stored per tile, with
 * indexes on tile_id. On a version change it first clears the tile cache through TileCacheHelper
 * and then rebuilds the empty tables, so cached map data is downloaded again.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.storage.TileCacheHelper;

public class OsmDatabaseHelper extends SQLiteOpenHelper {

    public OsmDatabaseHelper(Context context) {
        super(context, "pl.com.tt.seeingassistantmove.osm", null, 13);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(" CREATE TABLE osm_tiles(_id INTEGER PRIMARY KEY  , x INTEGER  , y INTEGER  , version INTEGER  , last_download_time INTEGER  , last_update_time INTEGER )");
        db.execSQL(" CREATE TABLE osm_nodes(_id INTEGER PRIMARY KEY  , tile_id INTEGER  , latitude REAL  , longitude REAL  , tags TEXT  , FOREIGN KEY( tile_id ) REFERENCES osm_tiles(_id))");
        db.execSQL(" CREATE TABLE osm_ways(_id INTEGER PRIMARY KEY  , tile_id INTEGER  , way_object TEXT  , FOREIGN KEY( tile_id ) REFERENCES osm_tiles(_id))");
        // Nodes and ways are looked up by tile, so these indexes avoid scanning the whole table
        // for each tile.
        db.execSQL("CREATE INDEX osm_node_index_tile_id on osm_nodes(tile_id);");
        db.execSQL("CREATE INDEX osm_way_index_tile_id on osm_ways(tile_id);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The delete is wrapped so that a failure only prints a stack trace and the schema is
        // still rebuilt.
        try {
            TileCacheHelper.deleteAllTiles();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Dropping a table also drops its indexes, so onCreate can create the indexes again
        // without a name clash. The child tables are dropped before osm_tiles.
        db.execSQL("DROP TABLE IF EXISTS osm_ways");
        db.execSQL("DROP TABLE IF EXISTS osm_nodes");
        db.execSQL("DROP TABLE IF EXISTS osm_tiles");
        onCreate(db);
    }
}
