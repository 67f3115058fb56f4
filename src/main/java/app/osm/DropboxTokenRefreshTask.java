/*
 * Refreshes the Dropbox access token on a worker thread and, back on the UI thread, stores a
 * rebuilt credential in preferences. The new credential keeps the refresh token already saved
 * under dropbox_refresh_token and the app key from resources. Only the access token and its expiry
 * come from the refresh result.
 */
package app.osm;

import android.os.AsyncTask;

import com.dropbox.core.DbxException;
import com.dropbox.core.oauth.DbxCredential;
import com.dropbox.core.oauth.DbxRefreshResult;
import com.dropbox.core.v2.DbxClientV2;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

public class DropboxTokenRefreshTask extends AsyncTask<Void, Void, DbxRefreshResult> {

    private final DbxClientV2 client;

    public DropboxTokenRefreshTask(DbxClientV2 client) {
        this.client = client;
    }

    @Override
    protected DbxRefreshResult doInBackground(Void... aVoids) {
        DbxRefreshResult result = null;
        try {
            // A DbxException leaves result null, which onPostExecute treats as nothing to save.
            result = client.refreshAccessToken();
        } catch (DbxException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPostExecute(DbxRefreshResult aRefreshResult) {
        super.onPostExecute(aRefreshResult);

        // the refresh failed, keep the stored credential
        if (aRefreshResult == null) {
            return;
        }
        DbxCredential updatedCredentials = new DbxCredential(aRefreshResult.getAccessToken(), aRefreshResult.getExpiresAt(), PrefsUtils.getString("dropbox_refresh_token"), SAMove.getString2(R.string.dropbox_app_key));
        // Serialized to text so it fits in a string preference, replacing whatever was stored
        // under dropbox_token.
        String serializedCredential = DbxCredential.Writer.writeToString(updatedCredentials);
        PrefsUtils.putString("dropbox_token", serializedCredential);
    }

}
