/*
 * Holds one maneuver of a leg: the written instruction, a spoken pre-transition instruction,
 * street names, length, time, travel mode and type, and a begin and end shape index. Each member
 * is a plain field accessor with no checks, so every value is stored and returned exactly as
 * given.
 */
package pl.com.tt.seeingasistantmove.models.mapzen;

public class Maneuvers {
    /**
     * The two shape indices are the only primitive fields, so if never set they read as 0 instead
     * of null; a caller cannot tell an absent index from a real index 0.
     */
    private int begin_shape_index;

    private int end_shape_index;

    private String instruction;

    /**
     * Length and time are strings with no unit recorded here; parse them before comparing or
     * summing.
     */
    private String length;

    /**
     * May be null when no names were supplied; the getter returns the stored array itself, not a
     * copy.
     */
    private String[] street_names;

    private String time;

    private String travel_mode;

    private String travel_type;

    private String type;

    private String verbal_pre_transition_instruction;

    public int getBegin_shape_index() {
        return begin_shape_index;
    }

    public int getEnd_shape_index() {
        return end_shape_index;
    }

    public String getInstruction() {
        return instruction;
    }

    public String getLength() {
        return length;
    }

    public String[] getStreet_names() {
        return street_names;
    }

    public String getTime() {
        return time;
    }

    public String getTravel_mode() {
        return travel_mode;
    }

    public String getTravel_type() {
        return travel_type;
    }

    public String getType() {
        return type;
    }

    public String getVerbal_pre_transition_instruction() {
        return verbal_pre_transition_instruction;
    }

    public void setBegin_shape_index(int begin_shape_index) {
        this.begin_shape_index = begin_shape_index;
    }

    public void setEnd_shape_index(int end_shape_index) {
        this.end_shape_index = end_shape_index;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public void setStreet_names(String[] street_names) {
        this.street_names = street_names;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTravel_mode(String travel_mode) {
        this.travel_mode = travel_mode;
    }

    public void setTravel_type(String travel_type) {
        this.travel_type = travel_type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVerbal_pre_transition_instruction(String verbal_pre_transition_instruction) {
        this.verbal_pre_transition_instruction = verbal_pre_transition_instruction;
    }

    @Override
    public String toString() {
        return "ClassPojo [time = " + time + ", begin_shape_index = " + begin_shape_index + ", travel_type = " + travel_type + ", street_names = " + street_names + ", end_shape_index = " + end_shape_index + ", length = " + length + ", instruction = " + instruction + ", type = " + type + ", verbal_pre_transition_instruction = " + verbal_pre_transition_instruction + ", travel_mode = " + travel_mode + "]";
    }
}
