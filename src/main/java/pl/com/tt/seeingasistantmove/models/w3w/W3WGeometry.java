package pl.com.tt.seeingasistantmove.models.w3w;

/**
 * The position of a what3words answer, read from its "geometry" object.
 */
public class W3WGeometry {
    private double lat;
    private double lng;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
