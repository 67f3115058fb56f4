/*
 * Holds one location entry of a Trip: coordinates, side of street and a type, all stored as
 * strings.
 */
package pl.com.tt.seeingasistantmove.models.mapzen;

public class Locations {
    /**
     * Latitude and longitude stay strings, so callers must parse them before any arithmetic, and a
     * missing value reads as null, not 0.
     */
    private String lat;

    private String lon;

    private String side_of_street;

    private String type;

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getSide_of_street() {
        return side_of_street;
    }

    public String getType() {
        return type;
    }


    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setSide_of_street(String side_of_street) {
        this.side_of_street = side_of_street;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints longitude before latitude, following the order in this string rather than the
        // field order.
        return "ClassPojo [lon = " + lon + ", side_of_street = " + side_of_street + ", type = " + type + ", lat = " + lat + "]";
    }
}
