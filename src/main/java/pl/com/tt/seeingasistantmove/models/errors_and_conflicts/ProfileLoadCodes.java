/*
 * Integer result codes for loading a profile, where zero means success.
 */
package pl.com.tt.seeingasistantmove.models.errors_and_conflicts;

public class ProfileLoadCodes {

    public static final int SUCCESS = 0;
    public static final int PROFILE_NOT_EXIST = 1;
    public static final int UNKNOWN_ERROR = 2;
}
