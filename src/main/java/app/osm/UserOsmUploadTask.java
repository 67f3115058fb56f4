/*
 * Uploads the local user OSM categories file to the fixed Dropbox path
 * /user_osm/sam_user_osm.samosmdat, replacing any file there, while a wait dialog that cannot be
 * cancelled is shown. doInBackground returns whether the upload finished. onPostExecute closes the
 * dialog and reports success or the upload error message.
 */
package app.osm;

import android.content.Context;

import com.dropbox.core.DbxException;
import com.dropbox.core.json.JsonReadException;
import com.dropbox.core.v2.files.WriteMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingassistantmove.R;

public class UserOsmUploadTask extends ProgressTask<File, Void, Boolean> {
    public UserOsmUploadTask(Context context) {
        super("UserOsmUploadDBTask", context);
    }

    @Override
    protected Boolean doInBackground(File... aFiles) {
        try {
            File db = SAMove.getAppContext().getDatabasePath("pl.com.tt.seeingassistantmove" + ".user_osm_categories");
            FileInputStream inputStream = new FileInputStream(db);
            // WriteMode.OVERWRITE replaces a remote file already at this path instead of treating
            // it as a conflict, so each upload leaves the latest local copy.
            SAMove.getDropboxClient().files().uploadBuilder("/user_osm/sam_user_osm.samosmdat").withMode(WriteMode.OVERWRITE).uploadAndFinish(inputStream);
            inputStream.close();
        } catch (DbxException | IOException | JsonReadException e) {
            // A failure is logged, and onPostExecute then reports it.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);

        showErrorAndDismiss(aBoolean ? R.string.uploaded_user_osm_categories : R.string.alert_upload_error);
    }

    @Override
    protected void onPreExecute() {
        // Shown before super.onPreExecute starts the trace; showErrorAndDismiss later closes it in
        // onPostExecute.
        showWaitDialog(SAMove.getString2(R.string.please_wait), SAMove.getString2(R.string.uploading_use_osm_categories));
        super.onPreExecute();
    }
}
