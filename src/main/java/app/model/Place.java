/*
 * Plain holder for a named place with an address and coordinates.
 */
package app.model;

/** All data class in POJO type. */
public class Place {

    private String name;
    private String address;
    private double latitude;
    private double longitude;

    /**
     * Leaves name and address null and both coordinates at 0.0 until set.
     */
    public Place() {
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public Place(String name, String address, double latitude, double longitude) {
        this.name = name;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
