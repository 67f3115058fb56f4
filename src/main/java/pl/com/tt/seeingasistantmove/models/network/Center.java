package pl.com.tt.seeingasistantmove.models.network;

/**
 * A latitude/longitude pair of an Overpass answer: a way's center or one point of its geometry.
 */
public class Center {
    double lat, lon;

    public Center() {}

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }
}
