/*
 * Root of a routing response: status and message, language and units, an array of Locations, an
 * array of Legs each with its own Summary, and an overall Summary. Setters and getters pass array
 * references through unchanged, so a Trip shares its arrays with whoever sets or reads them.
 */
package pl.com.tt.seeingasistantmove.models.mapzen;

public class Trip {
    private String language;

    private Legs[] legs;

    private Locations[] locations;

    /**
     * Status and its message are plain strings that nothing here checks, so callers must judge
     * success before reading legs.
     */
    private String status;

    private String status_message;

    private Summary summary;

    private String units;

    public String getLanguage() {
        return language;
    }

    public Legs[] getLegs() {
        return legs;
    }

    public Locations[] getLocations() {
        return locations;
    }

    public String getStatus() {
        return status;
    }

    public String getStatus_message() {
        return status_message;
    }

    public Summary getSummary() {
        return summary;
    }

    public String getUnits() {
        return units;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLegs(Legs[] legs) {
        this.legs = legs;
    }

    public void setLocations(Locations[] locations) {
        this.locations = locations;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatus_message(String status_message) {
        this.status_message = status_message;
    }

    public void setSummary(Summary summary) {
        this.summary = summary;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    @Override
    public String toString() {
        return "ClassPojo [summary = " + summary + ", status = " + status + ", locations = " + locations + ", status_message = " + status_message + ", legs = " + legs + ", language = " + language + ", units = " + units + "]";
    }
}
