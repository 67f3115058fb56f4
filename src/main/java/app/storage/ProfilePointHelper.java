/*
 * Keeps activation points per profile in the content provider table at
 * AppContract.ProfileUserOsmCategories.contentUri. Each write (bulk insert, delete by profile
 * name, delete by row ids) calls notifyChange on that uri afterwards, so observers of the uri can
 * reload. Reads walk a query cursor from the start and turn rows into Point objects, or into Place
 * objects that keep both profile and point name. The id based deletes join the ids with commas
 * straight into the selection, and getPoints takes its profile from the "current_profile"
 * preference.
 */
package app.storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;

import analytics.Analytics;

import app.provider.AppContract;
import app.model.Place;

public class ProfilePointHelper {

    /**
     * A null list returns before anything is logged or inserted; an empty list still reaches
     * bulkInsert with a zero length array and still notifies.
     */
    public static void addActivationPoints(String profileName, ArrayList<Point> points){
        if(points == null) return;
        Analytics.d("ProfileChangeHelper", "addActivationPoint, profileName:", profileName,  "points size:", points.size());
        ContentResolver contentResolver = SAMove.getAppContext().getContentResolver();
        // One ContentValues per point, in list order, so the whole set goes to the provider in a
        // single bulkInsert call.
        ContentValues[] valuesArray = new ContentValues[points.size()];
        for(int i = 0;  i< points.size(); i++) {
            valuesArray[i] = new ContentValues();
            valuesArray[i].put("profile_name", profileName);
            valuesArray[i].put("point_name",  points.get(i).getName());
            valuesArray[i].put("latitude", points.get(i).getLatitude());
            valuesArray[i].put("longitude", points.get(i).getLongitude());
        }
        Uri uri = AppContract.ProfileUserOsmCategories.contentUri;
        contentResolver.bulkInsert(uri, valuesArray);
        contentResolver.notifyChange(uri, null);
    }

   /**
    * Looks up a point by exact name and coordinates; the doubles are bound as their String.valueOf
    * text, e.g. 52.1 becomes "52.1". Returns null when no row matches or the cursor is null.
    */
   public static Point findPoint(String pointName, double latitude, double longitude){
       ContentResolver contentResolver = SAMove.getAppContext().getContentResolver();
       contentResolver = SAMove.getAppContext().getContentResolver();
       String selection = "";
       String latitudeString = String.valueOf(latitude);
       String longitudeString = String.valueOf(longitude);
       Point result = null;
       selection += "latitude=? AND ";
       selection += "longitude=? AND ";
       selection += "point_name=?";
       Cursor cursor = contentResolver.query(AppContract.ProfileUserOsmCategories.contentUri, AppContract.UserOsmCategoriesColumns.projection, selection, new String[]{latitudeString, longitudeString, pointName}, null);
        if (cursor != null) {
            // moveToPosition(-1) places the cursor before the first row, so the moveToNext loop
            // visits every row including the first.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                String pName = cursor.getString(cursor.getColumnIndex("point_name"));
                String profileName = cursor.getString(cursor.getColumnIndex("profile_name"));
                double pLatitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
                double pLongitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
               // Each matching row overwrites result, so with several matches the last row read is
               // returned; its description carries the profile name.
               result = new Point(pLatitude, pLongitude);
                result.setId(id);
                result.setName(pName);
                result.setDescription(profileName);
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Deletes every point row whose profile_name equals the argument, then notifies observers of
     * the uri.
     */
    public static void clearPointsForProfile(String profileName){
        Analytics.d("ProfileChangeHelper", "clearPointsForProfile, profileName:", profileName);
        ContentResolver contentResolver = SAMove.getAppContext().getContentResolver();
        ContentValues contentValues = new ContentValues();
        contentValues.put("profile_name", profileName);
        Uri uri = AppContract.ProfileUserOsmCategories.contentUri;
        String whereClause = "profile_name=?";
        contentResolver.delete(uri, whereClause,new String[]{profileName});
        contentResolver.notifyChange(uri, null);
    }

    /**
     * Precondition: pointIds is not empty, since its last element is read after the loop. Only
     * rows of the given profile with a listed id are deleted.
     */
    public static void deletePointsFromProfile(String profileName, ArrayList<Long> pointIds){
        ContentResolver contentResolver = SAMove.getAppContext().getContentResolver();
        Analytics.d("ProfileChangeHelper", "deletePointsFromProfile, profileName:", profileName,  "ids size:", pointIds.size());
        String idsStr = "";
        // All ids but the last get a trailing comma, then the last is appended alone, e.g. [4, 7,
        // 9] gives "4,7,9".
        for(int i = 0;  i< pointIds.size()-1; i++){
            idsStr += String.valueOf(pointIds.get(i)) + ",";
        }
        idsStr += String.valueOf(pointIds.get(pointIds.size()-1));
        ContentValues contentValues = new ContentValues();
        contentValues.put("profile_name", profileName);
        Uri uri = AppContract.ProfileUserOsmCategories.contentUri;
        String whereClause = "profile_name=? AND _id IN ("+idsStr+")";
        contentResolver.delete(uri, whereClause,new String[]{profileName});
        contentResolver.notifyChange(uri, null);
    }

    /**
     * Same id join as deletePointsFromProfile, but rows are deleted whatever their profile;
     * pointIds must not be empty.
     */
    public static void deletePoints(ArrayList<Long> pointIds){
        ContentResolver contentResolver = SAMove.getAppContext().getContentResolver();
        Analytics.d("ProfileChangeHelper", "deletePointsFromProfile, ids size:", pointIds.size());
        String idsStr = "";
        for(int i = 0;  i< pointIds.size()-1; i++){
            idsStr += String.valueOf(pointIds.get(i)) + ",";
        }
        idsStr += String.valueOf(pointIds.get(pointIds.size()-1));
        ContentValues contentValues = new ContentValues();
       Uri uri = AppContract.ProfileUserOsmCategories.contentUri;
        String whereClause = "_id IN ("+idsStr+")";
        contentResolver.delete(uri, whereClause,null);
        contentResolver.notifyChange(uri, null);
    }

    /**
     * With a null selection every stored point of every profile is returned as a Place; the list
     * is empty when the cursor is null.
     */
    public static ArrayList<Place> getActivationPoints(){
        ArrayList<Place> resultPoints = new ArrayList<>();
        ContentResolver contentResolver = SAMove.getAppContext().getContentResolver();
        String whereClause = null;
        Cursor cursor = contentResolver.query(AppContract.ProfileUserOsmCategories.contentUri, AppContract.UserOsmCategoriesColumns.projection, whereClause, null, null);
        if (cursor != null) {
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                String pointName = cursor.getString(cursor.getColumnIndex("point_name"));
                String profileName = cursor.getString(cursor.getColumnIndex("profile_name"));
                double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
                double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
                resultPoints.add(new Place(profileName, pointName, latitude, longitude));
            }
            cursor.close();
        }
        Analytics.e("ProfileChangeHelper, getActivationPoints, points size", resultPoints.size());
        return resultPoints;
    }

    /** Returns the points of the current profile; the argument is not used. */
    public static ArrayList<Point> getPoints(String profileName){
        ArrayList<Point> resultPoints = new ArrayList<>();
        ContentResolver contentResolver = SAMove.getAppContext().getContentResolver();
        String whereClause = "profile_name=?";
        // The query argument is this stored preference, so points of the active profile are
        // returned, each with only name and coordinates set.
        String activeProfile = PrefsUtils.getString("current_profile");
        Cursor cursor = contentResolver.query(AppContract.ProfileUserOsmCategories.contentUri, AppContract.UserOsmCategoriesColumns.projection, whereClause, new String[]{activeProfile}, null);
        if (cursor != null) {
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                String pointName = cursor.getString(cursor.getColumnIndex("point_name"));
                double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
                double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
                Point point = new Point(latitude, longitude);
                point.setName(pointName);
                resultPoints.add(point);
            }
            cursor.close();
        }
        Analytics.d("ProfileChangeHelper", "getPoints, points size:", resultPoints.size());
        return resultPoints;
    }
}
