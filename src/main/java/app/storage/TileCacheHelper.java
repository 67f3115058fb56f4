/*
 * Caches map tiles, keyed by x and y, together with their OSM nodes and ways, all stored through
 * content provider uris from AppContract. A tile row holds download and update timestamps; getTile
 * refreshes last_update_time on every hit, and tiles not hit for 30 days are found by that
 * timestamp and removed along with their nodes and ways. Nodes are written in provider batches
 * tagged with their tile id and read back by tile ids, filtered against a tag map.
 */
package app.storage;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import br.zuq.osm.parser.model.OSMNode;

import com.google.gson.Gson;

import app.model.TileRecord;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import pl.com.tt.seeingasistantmove.SAMove;

import app.provider.AppContract;
import app.model.TaggedTile;

public class TileCacheHelper {

    private static final long MAX_AGE_MILLIS = TimeUnit.DAYS.toMillis(30);

    /**
     * Inserts a tile row with both timestamps set to now and returns the new row id parsed from
     * the Uri the provider returns.
     */
    public static long insertTile(int x, int y){
        Gson gson = new Gson();
        ContentResolver contentResolver = SAMove.getAppContext().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("x", x);
        values.put("y", y);
        values.put("last_download_time", System.currentTimeMillis());
        values.put("last_update_time", System.currentTimeMillis());
        values.put("version", 9);
        return ContentUris.parseId(contentResolver.insert(AppContract.OsmTiles.contentUri, values));
    }

    /**
     * For each expired tile its nodes and ways go first, then the tile row; the return counts only
     * deleted tile rows, not nodes or ways.
     */
    public static int deleteExpiredTiles(){
        ContentResolver contentResolver = SAMove.getAppContext().getContentResolver();
        int deletedIds = 0;
        ArrayList<Long> expiredIds = getExpiredTileIds();
        for (int i = 0; i< expiredIds.size(); i++){
            contentResolver.delete(AppContract.OsmNodes.contentUri, "tile_id=?", new String[]{String.valueOf(expiredIds.get(i))});
            contentResolver.delete(AppContract.OsmWays.contentUri, "tile_id=?", new String[]{String.valueOf(expiredIds.get(i))});
            deletedIds += contentResolver.delete(AppContract.OsmTiles.contentUri, "_id=?", new String[]{String.valueOf(expiredIds.get(i))});
        }
        return deletedIds;
    }

    /**
     * Removes one tile by id, children first: its nodes, its ways, then the tile row, in the same
     * order as deleteExpiredTiles.
     */
    public static void deleteTile(long tileId){
        ContentResolver contentResolver = SAMove.getAppContext().getContentResolver();
        contentResolver.delete(AppContract.OsmNodes.contentUri, "tile_id =?", new String[]{String.valueOf(tileId)});
        contentResolver.delete(AppContract.OsmWays.contentUri, "tile_id =?", new String[]{String.valueOf(tileId)});
        contentResolver.delete(AppContract.OsmTiles.contentUri, "_id =?", new String[]{String.valueOf(tileId)});
    }

    /** Returns the number of deleted nodes. */
    public static int deleteAllTiles(){
        ContentResolver contentResolver = SAMove.getAppContext().getContentResolver();
        int deletedIds = 0;
        // Only the node delete count is added; ways and tiles are deleted without being counted.
        deletedIds += contentResolver.delete(AppContract.OsmNodes.contentUri, null, null);
        contentResolver.delete(AppContract.OsmWays.contentUri, null, null);
        contentResolver.delete(AppContract.OsmTiles.contentUri, null, null);
        return deletedIds;
    }

   /**
    * Ids [3, 8] give the selection "tile_id IN (3, 8)"; nodes of those tiles are loaded and only
    * those with at least one tag matching the filter are returned.
    */
   public static ArrayList<OSMNode> getNodesMatchingTags(ArrayList<Long> ids, Map<String, String> tags){
       ArrayList<OSMNode> resultNodes = new ArrayList<>();
       ContentResolver contentResolver = SAMove.getAppContext().getContentResolver();
       StringBuilder builder = new StringBuilder();
       for(int i =0; i < ids.size(); i++) {
           if(i != 0){
               builder.append(", ");
           }
           builder.append(String.valueOf(ids.get(i)));
       }
       String whereClause = "tile_id IN ("+builder.toString()+")";
       Cursor cursor = contentResolver.query(AppContract.OsmNodes.contentUri, AppContract.OsmNodesColumns.projection, whereClause, null, null);
       if (cursor != null) {
           cursor.moveToPosition(-1);
           while (cursor.moveToNext()) {
               TaggedTile node = TaggedTile.fromCursor(cursor);
               // Only id, latitude, longitude and tags are filled in; the other OSMNode fields are
               // empty strings.
               OSMNode osmNode = new OSMNode(String.valueOf(node.getId()), "", "", "","","", "", String.valueOf(node.getLatitude()), String.valueOf(node.getLongitude()), node.getTags());

               // the filter maps a tag value to its expected key
               boolean contains = false;
               for(String key: node.getTags().keySet()){
                   // Example: a node tag amenity=bench matches when tags maps "bench" to
                   // "amenity"; the first matching tag ends the scan for that node.
                   if(tags.containsKey(node.getTags().get(key)) && tags.get(node.getTags().get(key)).equals(key)) {
                       contains = true;
                       break;
                   }
               }
               if(contains) resultNodes.add(osmNode);
           }
       }
       if (cursor != null) cursor.close();
       return resultNodes;
    }

    private static ArrayList<Long> getExpiredTileIds(){
        ContentResolver contentResolver = SAMove.getAppContext().getContentResolver();
        // The cutoff is now minus 30 days, that is 2,592,000,000 ms; tiles whose last_update_time
        // is earlier count as expired.
        long expiredLimitTime = System.currentTimeMillis() - MAX_AGE_MILLIS;
        String selection = "last_update_time< ?";
        String[] selectionArgs = {String.valueOf(expiredLimitTime)};
        Cursor cursor = contentResolver.query(AppContract.OsmTiles.contentUri, new String[]{"_id"}, selection, selectionArgs, null);
        ArrayList<Long> cursorResults = new ArrayList<>();
        if (cursor != null) {
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                cursorResults.add(id);
            }
            cursor.close();
        }
        return cursorResults;
    }

    /**
     * Returns the first row matching x and y, or null. A hit also sets that row's last_update_time
     * to now, which keeps tiles read within the last 30 days out of getExpiredTileIds.
     */
    public static TileRecord getTile(int x, int y) {
        ContentResolver contentResolver = SAMove.getAppContext().getContentResolver();
        Uri uri = AppContract.OsmTiles.contentUri;
        Cursor cursor = contentResolver.query(uri, AppContract.OsmTilesColumns.projection, "x =? AND y =? ", new String[]{String.valueOf(x), String.valueOf(y)}, null);
        if (cursor != null && cursor.moveToFirst()) {
            TileRecord record = TileRecord.fromCursor(cursor);
            cursor.close();
            ContentValues updateValues = new ContentValues();
            updateValues.put("last_update_time", System.currentTimeMillis());
            contentResolver.update(uri, updateValues,"_id=?", new String[]{String.valueOf(record.getId())});
            return record;
        }
        if (cursor != null) cursor.close();
        return null;
    }

    /**
     * Each node becomes one insert with its coordinates, the tile id and its tags serialized to
     * JSON by Gson.
     */
    public static void saveTileNodes(int tileId, Set<OSMNode> osmNodes) {
        Gson gson = new Gson();
        ContentResolver contentResolver = SAMove.getAppContext().getContentResolver();
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        int i=0;
        for (OSMNode node: osmNodes){
            ContentValues values = new ContentValues();
            values.put("latitude", node.lat);
            values.put("longitude", node.lon);
            values.put("tile_id", tileId);
            values.put("tags", gson.toJson(node.tags));
            operations.add(ContentProviderOperation.newInsert(AppContract.OsmNodes.contentUri)
                    .withValues(values)
                    .build());
            i++;
            // inserts are applied in batches of 490 operations
            if(i % 490 == 0){
                try {
                    contentResolver.applyBatch("pl.com.tt.seeingassistantmove.osm", operations);
                    // Clearing after a successful batch stops the next batch from sending the same
                    // rows again.
                    operations.clear();
                } catch (RemoteException | OperationApplicationException e) {
                    // Failures are only printed; the loop goes on with the next nodes.
                    e.printStackTrace();
                }
            }
        }
        try {
            contentResolver.applyBatch("pl.com.tt.seeingassistantmove.osm", operations);
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
        }
    }

}
