/*
 * Gson model of a venue's location: coordinates plus address text parts. Two builders join the
 * non-empty text parts with ", ". getSimplifiedAddress uses only the address and city, and its
 * result goes into point names in FSExploreResult. getFormattedAddress also appends state and
 * country.
 */
package pl.com.tt.seeingasistantmove.models.foursquare;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class FSLocation {

    @SerializedName("address")
    private String mAddress;

    @SerializedName("city")
    private String mCity;

    @SerializedName("country")
    private String mCountry;

    /**
     * Decimal degrees; a missing key leaves the default 0.0.
     */
    @SerializedName("lat")
    private double mLatitude;

    @SerializedName("lng")
    private double mLongitude;

    @SerializedName("state")
    private String mState;

    public String getAddress() {
        return mAddress;
    }

    public String getCity() {
        return mCity;
    }

    public String getCountry() {
        return mCountry;
    }

    /**
     * Example: "Main 1", "Town", "S", "C" gives "Main 1, Town, S, C", and all parts empty give "".
     */
    public String getFormattedAddress() {
        String addressText = "";
        if (!TextUtils.isEmpty(mAddress))
            addressText += mAddress;

        // The separator is added only once some text exists, so an empty leading part never yields
        // a leading comma.
        if (!TextUtils.isEmpty(addressText))
            addressText += ", ";

        if (!TextUtils.isEmpty(mCity))
            addressText += mCity;

        if (!TextUtils.isEmpty(addressText))
            addressText += ", ";

        if (!TextUtils.isEmpty(mState))
            addressText += mState;

        if (!TextUtils.isEmpty(addressText))
            addressText += ", ";

        if (!TextUtils.isEmpty(mCountry))
            addressText += mCountry;

        return addressText;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    /**
     * Example: address "Main 1" and city "Town" give "Main 1, Town". With no address the result is
     * just the city, and with both empty it is "".
     */
    public String getSimplifiedAddress() {
        String simpleAddress = "";
        if (!TextUtils.isEmpty(mAddress))
            simpleAddress += mAddress;

        if (!TextUtils.isEmpty(simpleAddress))
            simpleAddress += ", ";

        if (!TextUtils.isEmpty(mCity))
            simpleAddress += mCity;

        return simpleAddress;
    }

    public String getState() {
        return mState;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public void setCity(String city) {
        this.mCity = city;
    }

    public void setCountry(String country) {
        this.mCountry = country;
    }

    public void setLatitude(double latitude) {
        this.mLatitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.mLongitude = longitude;
    }

    public void setState(String state) {
        this.mState = state;
    }
}
