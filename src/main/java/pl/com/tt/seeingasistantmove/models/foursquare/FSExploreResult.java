/*
 * Top-level Gson model of an explore reply, plus two converters that turn its venues into app
 * Point objects. Both converters load a category translation map from an XML resource and walk
 * every item of every group. They skip venues that have no categories and name each point as venue
 * name, simplified address and translated first category. getVenuesAsFSAppPoints keeps the venue
 * beside each point, while getVenuesAsPoints stores the venue id and a source marker as tags
 * instead. The response field must be set before either converter is called.
 */
package pl.com.tt.seeingasistantmove.models.foursquare;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.util3.AppUtils;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.db.model.Point;
import pl.com.tt.seeingassistantmove.R;

public class FSExploreResult {

    @SerializedName("response")
    private FSExploreResponse mFSExploreResponse;

    public FSExploreResponse getFSExploreResponse() {
        return mFSExploreResponse;
    }

    /**
     * Points follow the group and item order of the JSON; a null groups list gives an empty
     * result.
     */
    public ArrayList<FSAppPoint> getVenuesAsFSAppPoints(){
        ArrayList<FSAppPoint> fsPoints = new ArrayList<FSAppPoint>();
        Map<String, String> fsTranslations = (Map<String, String>) AppUtils.readXmlMap(
                SAMove.getAppContext(), R.xml.xml_fs_translations);
        // A null read falls back to an empty map, so the lookups below still run.
        if(fsTranslations == null)
            fsTranslations = new HashMap<String, String>();
        if(mFSExploreResponse.getGroups() == null)
            return fsPoints;
        for (FSGroups groups : mFSExploreResponse.getGroups()){
            for (FSItem FSItem : groups.getItems()){
                // venues without a category have no name suffix to translate
                if(FSItem.getVenue().getCategories().size() > 0) {
                    Point point = new Point();
                    // Every converted point gets the same id -1L, so ids cannot tell these points
                    // apart.
                    point.setId(-1L);
                    // Example: venue "Cafe", address "Main 1", city "Town", and a first category
                    // id mapped to "bar" gives "Cafe, Main 1, Town, bar".
                    point.setName(FSItem.getVenue().getName() + ", " + FSItem.getVenue().getLocation().getSimplifiedAddress()
                            + ", " + fsTranslations.get(FSItem.getVenue().getCategories().get(0).getId()));
                    point.setLatitude(FSItem.getVenue().getLocation().getLatitude());
                    point.setLongitude(FSItem.getVenue().getLocation().getLongitude());

                    FSAppPoint fsAppPoint = new FSAppPoint(point, FSItem.getVenue());
                    fsPoints.add(fsAppPoint);
                }
            }
        }
        return fsPoints;
    }

    /**
     * Uses the same filtering, order and naming as getVenuesAsFSAppPoints but returns bare points,
     * so no FSVenue reference travels with them.
     */
    public ArrayList<Point> getVenuesAsPoints(){
            ArrayList<Point> points = new ArrayList<Point>();
        Map<String, String> fsTranslations = (Map<String, String>) AppUtils.readXmlMap(
                SAMove.getAppContext(), R.xml.xml_fs_translations);
        if(fsTranslations == null)
            fsTranslations = new HashMap<String, String>();
        if(mFSExploreResponse.getGroups() == null)
            return points;
        for (FSGroups groups : mFSExploreResponse.getGroups()){
            for (FSItem FSItem : groups.getItems()){
                    if(FSItem.getVenue().getCategories().size() > 0) {
                        Point point = new Point();
                        point.setId(-1L);
                        point.setName(FSItem.getVenue().getName() + ", " + FSItem.getVenue().getLocation().getSimplifiedAddress()
                                + ", " + fsTranslations.get(FSItem.getVenue().getCategories().get(0).getId()));
                        point.setLatitude(FSItem.getVenue().getLocation().getLatitude());
                        point.setLongitude(FSItem.getVenue().getLocation().getLongitude());
                        // Because the venue object is dropped, its id rides on the point as a tag.
                        point.putTag("fs_venue_id_tag", FSItem.getVenue().getID());
                        // Marks the point's source under the "foursquare" tag key.
                        point.putTag("foursquare", "sam_foursquare_source_point");
                        points.add(point);
                    }
            }
        }
        return points;
    }

    public void setFSExploreResponse(FSExploreResponse fsExploreResponse) {
        this.mFSExploreResponse = fsExploreResponse;
    }
}
