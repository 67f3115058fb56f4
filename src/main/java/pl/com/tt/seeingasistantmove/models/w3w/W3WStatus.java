package pl.com.tt.seeingasistantmove.models.w3w;

/**
 * The status of a what3words answer, read from its "status" object; code 103 asks for another
 * language, 102 and 300 mean the words did not decode.
 */
public class W3WStatus {
    private int code;

    public int getCode() {
        return code;
    }
}
