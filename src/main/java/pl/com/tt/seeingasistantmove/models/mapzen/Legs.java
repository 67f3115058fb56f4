/*
 * Plain holder for one leg: an array of Maneuvers, a shape kept as a string, and a Summary. There
 * are no annotations, so any name-based mapping relies on the field names exactly as written.
 */
package pl.com.tt.seeingasistantmove.models.mapzen;

public class Legs {
    private Maneuvers[] maneuvers;

    /**
     * Kept as the raw string; nothing here turns it into points.
     */
    private String shape;

    private Summary summary;

    public Maneuvers[] getManeuvers() {
        return maneuvers;
    }

    public String getShape() {
        return shape;
    }

    public Summary getSummary() {
        return summary;
    }

    public void setManeuvers(Maneuvers[] maneuvers) {
        this.maneuvers = maneuvers;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public void setSummary(Summary summary) {
        this.summary = summary;
    }

    @Override
    public String toString() {
        return "ClassPojo [summary = " + summary + ", shape = " + shape + ", maneuvers = " + maneuvers + "]";
    }
}
