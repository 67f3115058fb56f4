/*
 * Replaces the local user OSM categories file with the Dropbox file at the fixed path
 * /user_osm/sam_user_osm.samosmdat. onPreExecute shows a wait dialog that cannot be cancelled.
 * doInBackground downloads to a temporary file and copies it over the local one. onPostExecute
 * closes the dialog and reports the success or not-found message from the boolean result.
 */
package app.osm;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.commons.io.IOUtils;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingassistantmove.R;

public class UserOsmDownloadTask extends ProgressTask<Void, Boolean, Boolean> {

    public UserOsmDownloadTask(Context context) {
        super("UserOsmDownloadDBTask", context);
    }

    @Override
    protected Boolean doInBackground(Void... aVoids) {
        try {
            File db = SAMove.getAppContext().getDatabasePath("pl.com.tt.seeingassistantmove" + ".user_osm_categories");
            // The download goes to a temporary file that replaces the local file only once it is
            // complete.
            File tmp = new File(db.getPath() + ".tmp");
            FileOutputStream outputStream = new FileOutputStream(tmp);
            String path = "/user_osm/sam_user_osm.samosmdat";
            // The downloader is not kept in a field, so nothing here can stop the transfer once it
            // has started, and the dialog offers no cancel.
            SAMove.getDropboxClient().files().download(path).download(outputStream);
            outputStream.close();
            // Copied into the existing file, which the provider's open connection keeps using.
            try (FileInputStream in = new FileInputStream(tmp); FileOutputStream out = new FileOutputStream(db)) {
                IOUtils.copy(in, out);
            }
            tmp.delete();
        } catch (Exception e) {
            // Every exception, whether a missing remote file, a network error or a failed copy,
            // gives false and the not-found message.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);

        showErrorAndDismiss(aBoolean ? R.string.downloaded_user_OSM_categories : R.string.coudnlt_find_file_with_osm_categories_on_dropbox);
    }

    @Override
    protected void onPreExecute() {
        showWaitDialog(SAMove.getString2(R.string.please_wait), SAMove.getString2(R.string.downloading_user_osm_categories));
        super.onPreExecute();
    }

}
