/*
 * Pairs a sound's Uri with a display name. Both are set in the constructor and stay changeable
 * through setters after the object is built.
 */
package pl.com.tt.seeingasistantmove.events;

import android.net.Uri;

public class PickedSoundEvent {

    private Uri mUri;

    private String mName;

    public PickedSoundEvent(Uri uri, String name){
        mUri = uri;
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public Uri getUri() {
        return mUri;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setUri(Uri uri) {
        this.mUri = uri;
    }


}
