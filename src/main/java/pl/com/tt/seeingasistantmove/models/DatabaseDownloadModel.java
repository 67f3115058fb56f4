/*
 * Immutable description of a downloadable database: a display name, a stored key and a link, set
 * once in the constructor and exposed through getters only.
 */
package pl.com.tt.seeingasistantmove.models;

public class DatabaseDownloadModel {

    private String mDisplayName;

    private String mStoredKey;

    private String mLink;

    public DatabaseDownloadModel(String displayName, String storedKey, String link) {
        mDisplayName = displayName;
        mStoredKey = storedKey;
        mLink = link;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getLink() {
        return mLink;
    }

    public String getStoredKey() {
        return mStoredKey;
    }
}
