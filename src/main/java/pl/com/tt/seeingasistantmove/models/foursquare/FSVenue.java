/*
 * Gson model of one venue: its id, name, contact, location, categories and url, each read from the
 * JSON key in its annotation. FSExploreResult builds app points from the id, name, location and
 * first category. FSAppPoint can carry the whole object alongside its point.
 */
package pl.com.tt.seeingasistantmove.models.foursquare;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FSVenue {

    /**
     * getVenuesAsPoints stores this id as the fs_venue_id_tag of each point.
     */
    @SerializedName("id")
    private String mID;

    @SerializedName("name")
    private String mName;

    @SerializedName("contact")
    private FSContact mFSContact;

    @SerializedName("location")
    private FSLocation mLocation;

    /**
     * FSExploreResult translates only entry 0 into point names and skips venues whose list is
     * empty.
     */
    @SerializedName("categories")
    private ArrayList<FSCategory> mCategories;

    @SerializedName("url")
    private String mUrl;

    public ArrayList<FSCategory> getCategories() {
        return mCategories;
    }

    public FSContact getFSContact() {
        return mFSContact;
    }

    public String getID() {
        return mID;
    }

    public FSLocation getLocation() {
        return mLocation;
    }

    public String getName() {
        return mName;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setCategories(ArrayList<FSCategory> categories) {
        this.mCategories = categories;
    }

    public void setFSContact(FSContact FSContact) {
        this.mFSContact = FSContact;
    }

    public void setID(String ID) {
        this.mID = ID;
    }

    public void setLocation(FSLocation location) {
        this.mLocation = location;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }
}
