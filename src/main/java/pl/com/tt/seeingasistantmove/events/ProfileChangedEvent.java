/*
 * Carries a profile name set once in the constructor; the field is package-visible.
 */
package pl.com.tt.seeingasistantmove.events;

public class ProfileChangedEvent {
    String mProfileName;
    public ProfileChangedEvent(String profileName){
        mProfileName = profileName;
    }

    public String getProfileName() {
        return mProfileName;
    }
}
