/*
 * Gathers the content URIs, projections and SQL fragments that callers pass to the app's content
 * providers. Each of the six base URIs has its own authority, and each nested class appends a path
 * segment, so a provider tells targets apart by authority plus segment. The projection arrays must
 * match the table column names in spelling. BaseColumns adds the _ID constant to the classes that
 * implement it. Two helpers build INSERT statements for the PARAMETER table, and two build join
 * clauses for beacon queries.
 */
package app.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

public class AppContract {
    /**
     * Logs and WeldeTor share this authority, so one provider serves both and tells them apart
     * only by the path segment.
     */
    public static final Uri generalUri = new Uri.Builder()
            .scheme(ContentResolver.SCHEME_CONTENT)
            .authority("pl.com.tt.seeingassistantmove.general")
            .build();

    public static final Uri userCategoriesUri = new Uri.Builder()
            .scheme(ContentResolver.SCHEME_CONTENT)
            .authority("pl.com.tt.seeingassistantmove.usercategories")
            .build();

    public static final Uri beaconsUri = new Uri.Builder()
            .scheme(ContentResolver.SCHEME_CONTENT)
            .authority("pl.com.tt.seeingassistantmove.beacons")
            .build();

    public static final Uri actionsUri = new Uri.Builder()
            .scheme(ContentResolver.SCHEME_CONTENT)
            .authority("pl.com.tt.seeingassistantmove.actions")
            .build();

    public static final Uri profilesChangesUri = new Uri.Builder()
            .scheme(ContentResolver.SCHEME_CONTENT)
            .authority("pl.com.tt.seeingassistantmove.profiles_changes")
            .build();

    public static final Uri osmUri = new Uri.Builder()
            .scheme(ContentResolver.SCHEME_CONTENT)
            .authority("pl.com.tt.seeingassistantmove.osm")
            .build();

    /**
     * Builds a two-value INSERT whose values match ParameterColumns in order (name, value).
     * version is placed inside double quotes without escaping, so it must not contain a double
     * quote. For version 5 the result is INSERT INTO PARAMETER VALUES("db_version","5").
     */
    public static String dbVersionInsertSql(String version){
        return  "INSERT INTO PARAMETER VALUES(\"db_version\",\"" + version + "\")";
    }

    /**
     * Same row shape as dbVersionInsertSql, with the name "type".
     */
    public static String typeInsertSql(String type){
        return  "INSERT INTO PARAMETER VALUES(\"type\",\"" + type + "\")";
    }

    /**
     * Location and point projections use id, while the later projections use _id.
     */
    public interface LocationColumns {
        String[] projection = new String[]{
                "id",
                "latitude",
                "longitude",
                "accuracy",
                "speed",
                "course",
                "timestamp"
        };
    }

    public interface PointColumns {
        String[] projection = new String[]{
                "id",
                "name",
                "latitude",
                "longitude",
                "category",
                "accuracy",
                "osmid",
                "name_norm"
        };
    }

    public interface ParameterColumns {
        String[] projection = new String[]{
                "name",
                "value"
        };
    }

    public static class Logs implements BaseColumns {
        public final static Uri contentUri = Uri.withAppendedPath(generalUri, "LOGS");
    }

    public static class WeldeTor implements BaseColumns {
        /**
         * The segment TRIP_METER differs from the class name, and providers match on the segment.
         */
        public final static Uri contentUri = Uri.withAppendedPath(generalUri, "TRIP_METER");
    }

    /**
     * _id is listed explicitly even though BaseColumns also supplies it. The trailing comma after
     * longitude is legal Java and adds no element.
     */
    public interface UserOsmCategoriesColumns extends BaseColumns {
        String[] projection = new String[]{
                "_id",
                "point_name",
                "profile_name",
                "latitude",
                "longitude",
        };
    }

    public static class UserOsmCategories implements BaseColumns {
        /**
         * USER_OSM_CATEGORIES is also the segment for ProfileUserOsmCategories, so only the
         * authority separates these two URIs.
         */
        public final static Uri contentUri = Uri.withAppendedPath(userCategoriesUri, "USER_OSM_CATEGORIES");
    }

    public static class ProfileUserOsmCategories implements UserOsmCategoriesColumns {
        public final static Uri contentUri = Uri.withAppendedPath(profilesChangesUri, "USER_OSM_CATEGORIES");
    }

    public static class UserOsmCategoriesEntries implements BaseColumns {
        public final static Uri contentUri = Uri.withAppendedPath(userCategoriesUri, "USER_OSM_CATEGORIES_ENTRIES");
    }

    public static class BeaconConfig implements BaseColumns {
        public final static Uri contentUri = Uri.withAppendedPath(beaconsUri, "beacon_config");
    }

    public interface BeaconColumns extends BaseColumns {

        /**
         * _id is qualified as beacon._id because the joined tables each have an _id column, and an
         * unqualified name would be ambiguous in SQLite.
         */
        String[] beaconProjection = new String[]{
                "beacon._id",
                "device_name",
                "uuid",
                "major",
                "minor"
        };

        /**
         * Adds columns from beacon_action, beacon_config and beacon_parameter, so this projection
         * only works against the joined tables built by joinQuery.
         */
        String[] beaconActionProjection = new String[]{
                "beacon._id",
                "device_name",
                "uuid",
                "major",
                "minor",
                "action",
                "notification_msg",
                "value",
                "parameter_id",
                "beacon_config.beacon_action_id"
        };
    }

    public static class Beacon2 implements BeaconColumns {
        public final static Uri contentUri = Uri.withAppendedPath(beaconsUri, "beacon");
        public final static Uri contentUriWithAction = Uri.withAppendedPath(beaconsUri, "beacon_with_beacon_action");

        /**
         * Returns only the table part of a query, with no SELECT. It links each beacon through
         * beacon_config to its actions, then through beacon_action_parameter to their parameters.
         * All are inner joins, so a beacon missing any link is left out. A beacon with two
         * configured actions of three parameters each yields six rows.
         */
        public static String joinQuery() {
            return "beacon " +
                    "join beacon_config on " + "beacon._id = " + "beacon_config.beacon_id " +
                    "join beacon_action on " + "beacon_action._id = " + "beacon_config.beacon_action_id " +
                    "join beacon_action_parameter on " + "beacon_action_parameter.beacon_action_id = beacon_action._id " +
                    "join beacon_parameter on " + "beacon_parameter._id = beacon_action_parameter.parameter_id";
        }
    }

    public static class BeaconAction implements BaseColumns {
        public final static Uri contentUri = Uri.withAppendedPath(beaconsUri, "beacon_action");
        public final static Uri contentUriWithConfig = Uri.withAppendedPath(beaconsUri, "beacon_action_with_beacon_config");

        /**
         * Same chain as the beacon join, but it starts from beacon_action and puts the beacon
         * filter inside the join condition. For id 7 the clause contains beacon_config.beacon_id =
         * 7.
         */
        public static String joinQuery(long id) {
            return "beacon_action join beacon_config on beacon_config.beacon_id = " + id + " and beacon_config.beacon_action_id = beacon_action._id join beacon_action_parameter on beacon_action_parameter.beacon_action_id = beacon_action._id join beacon_parameter on beacon_parameter._id = beacon_action_parameter.parameter_id";
        }

        /**
         * Appends _id as a final path segment after widening it to long. For example, 3 gives
         * .../beacon_action_with_beacon_config/3.
         */
        public static Uri getContentUri(int _id) {
            return ContentUris.withAppendedId(contentUriWithConfig, _id);
        }
    }


    public static class BeaconParameter implements BaseColumns {
        public final static Uri contentUri = Uri.withAppendedPath(beaconsUri, "beacon_parameter");
    }

    public static class BeaconActionParameter {
        public final static Uri contentUri = Uri.withAppendedPath(beaconsUri, "beacon_action_parameter");
    }

    public static class BeaconLastActivity {
        public final static Uri contentUri = Uri.withAppendedPath(beaconsUri, "beacon_last_activity");
    }

    public interface OsmTilesColumns extends BaseColumns {
        String[] projection = new String[]{
                "_id",
                "x",
                "y",
                "last_download_time",
                "last_update_time",
                "version"
        };
    }

    public interface OsmNodesColumns extends BaseColumns {
        String[] projection = new String[]{
                "_id",
                "tile_id",
                "latitude",
                "longitude",
                "tags"
        };
    }

    public interface OsmWaysColumns extends BaseColumns {
        String[] projection = new String[]{
                "_id",
                "tile_id",
                "way_object"
        };
    }

    public static class OsmNodes implements OsmNodesColumns {
        public final static Uri contentUri = Uri.withAppendedPath(osmUri, "osm_nodes");
    }

    public static class OsmWays implements OsmWaysColumns {
        public final static Uri contentUri = Uri.withAppendedPath(osmUri, "osm_ways");
    }

    public static class OsmTiles implements OsmTilesColumns {
        public final static Uri contentUri = Uri.withAppendedPath(osmUri, "osm_tiles");
    }

    public static class Actions2 implements BaseColumns {
        public final static Uri contentUri = Uri.withAppendedPath(actionsUri, "actions");
    }

    public static class ActionPoints implements BaseColumns {
        public final static Uri contentUri = Uri.withAppendedPath(actionsUri, "actions_point");
    }
}
