/*
 * Holds a beacon identity as three public strings, UUID, major and minor, set by the constructor.
 */
package pl.com.tt.seeingasistantmove.models;

public class BeaconInfo {

    public BeaconInfo(String uuid, String major, String minor) {
        mUuid = uuid;
        mMajor = major;
        this.nMinor = minor;
    }

    public String mUuid;
    public String mMajor;
    public String nMinor;

}
