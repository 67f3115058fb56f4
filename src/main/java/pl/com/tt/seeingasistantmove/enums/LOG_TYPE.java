/*
 * Four log levels, each carrying the lowercase string returned by getName.
 */
package pl.com.tt.seeingasistantmove.enums;

public enum LOG_TYPE {
    DEBUG("debug"),
    ERROR("error"),
    WARNING("warning"),
    INFO("info");

    private String name;

    LOG_TYPE(String s) {
        this.name = s;
    }

    public String getName() {
        return name;
    }
}
