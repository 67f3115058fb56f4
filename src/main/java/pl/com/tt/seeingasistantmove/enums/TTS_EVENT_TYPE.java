/*
 * Plain enum with three constants and no fields or methods.
 */
package pl.com.tt.seeingasistantmove.enums;

public enum TTS_EVENT_TYPE {
    NONE,
    FIND_ADDRESS,
    NOMINATIM
}
