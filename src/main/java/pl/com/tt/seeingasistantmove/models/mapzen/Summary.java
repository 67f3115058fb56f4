/*
 * Holds the totals and bounding box used by both Trip and Legs: length, time, and the minimum and
 * maximum latitude and longitude, all as strings.
 */
package pl.com.tt.seeingasistantmove.models.mapzen;

public class Summary {
    /**
     * Length and time carry no unit here; they are passed through as given.
     */
    private String length;

    /**
     * The four bounds are strings, so parse them before comparing: string order differs from
     * numeric order, for example "9.5" sorts after "10.2".
     */
    private String max_lat;

    private String max_lon;

    private String min_lat;

    private String min_lon;

    private String time;

    public String getLength() {
        return length;
    }

    public String getMax_lat() {
        return max_lat;
    }

    public String getMax_lon() {
        return max_lon;
    }

    public String getMin_lat() {
        return min_lat;
    }

    public String getMin_lon() {
        return min_lon;
    }

    public String getTime() {
        return time;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public void setMax_lat(String max_lat) {
        this.max_lat = max_lat;
    }

    public void setMax_lon(String max_lon) {
        this.max_lon = max_lon;
    }

    public void setMin_lat(String min_lat) {
        this.min_lat = min_lat;
    }

    public void setMin_lon(String min_lon) {
        this.min_lon = min_lon;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "ClassPojo [time = " + time + ", max_lat = " + max_lat + ", length = " + length + ", max_lon = " + max_lon + ", min_lon = " + min_lon + ", min_lat = " + min_lat + "]";
    }
}
