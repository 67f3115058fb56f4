/*
 * Holds one route point: boxed latitude and longitude, an info text and a shape number.
 */
package pl.com.tt.seeingasistantmove.models.network;

import androidx.annotation.NonNull;

public class RoutePoint {
    private Double lat;
    private Double lon;
    private String info;
    /**
     * Only shape has a default, 0; lat, lon and info stay null until set, so unboxing getLat() or
     * getLon() on a fresh point throws a NullPointerException.
     */
    private Integer shape = 0;

    public String getInfo() {
        return info;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLon() {
        return lon;
    }

    public Integer getShape() {
        return shape;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }

    public void setShape(Integer shape) {
        this.shape = shape;
    }

    @NonNull
    @Override
    public String toString() {
        // Shape is left out of this text, so two points that differ only in shape print the same.
        return "RoutePoint{" +
                "lat=" + lat +
                ", lon=" + lon +
                ", info='" + info + '\'' +
                '}';
    }
}
