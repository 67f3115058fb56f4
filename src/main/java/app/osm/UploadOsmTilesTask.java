/*
 * Uploads the local OSM tile database to Dropbox under /osm_tiles with its own file name,
 * overwriting any existing copy, while a cancellable progress dialog is shown. onPreExecute
 * registers cancelUpload as the dialog's cancel action. doInBackground streams the file.
 * onPostExecute reports success or the upload error message.
 */
package app.osm;

import android.content.Context;

import com.dropbox.core.DbxException;
import com.dropbox.core.json.JsonReadException;
import com.dropbox.core.v2.files.UploadUploader;
import com.dropbox.core.v2.files.WriteMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingassistantmove.R;

public class UploadOsmTilesTask extends ProgressTask<File, Void, Boolean> {
    /**
     * Held in a field so the dialog's cancel action can abort the running upload from outside
     * doInBackground.
     */
    private UploadUploader uploader;


    public UploadOsmTilesTask(Context context) {
        super("UploadOsmTilesTask", context);
    }

    private void cancelUpload() {
        uploader.abort();
        uploader.close();
    }

    @Override
    protected Boolean doInBackground(File... iFiles) {
        try {
            File db = SAMove.getAppContext().getDatabasePath("pl.com.tt.seeingassistantmove.osm");
            FileInputStream inputStream = new FileInputStream(db);
            uploader = SAMove.getDropboxClient().files().uploadBuilder("/osm_tiles/" + db.getName()).withMode(WriteMode.OVERWRITE).start();
            uploader.uploadAndFinish(inputStream);
            inputStream.close();
        } catch (DbxException | IOException | JsonReadException e) {
            e.printStackTrace();
            // A failure of any of the three caught types ends as false and shows the upload error
            // message.
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);

        showErrorAndDismiss(aBoolean ? R.string.uploaded_osm_tiles : R.string.alert_upload_error);
    }

    @Override
    protected void onPreExecute() {
        showProgressDialog(R.string.please_wait, R.string.uploading_osm_tiles, this::cancelUpload);
        super.onPreExecute();
    }
}
