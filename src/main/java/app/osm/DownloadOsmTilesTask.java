/*
 * Replaces the local OSM tile database with the Dropbox copy stored under /osm_tiles with the same
 * file name, while a cancellable progress dialog is shown. onPreExecute opens the dialog with
 * cancelDownload as its cancel action. doInBackground downloads and swaps the file. onPostExecute
 * closes the dialog and reports, through AlertUtils, a success or failure message chosen from the
 * boolean result.
 */
package app.osm;

import android.content.Context;

import com.dropbox.core.DbxDownloader;
import com.dropbox.core.v2.files.FileMetadata;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.commons.io.IOUtils;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingassistantmove.R;

public class DownloadOsmTilesTask extends ProgressTask<Void, Boolean, Boolean> {

    /**
     * Kept as a field so that the dialog's cancel action, which runs outside doInBackground, can
     * close the download while it is in progress.
     */
    private DbxDownloader<FileMetadata> downloader;

    public DownloadOsmTilesTask(Context context) {
        super("DownloadOsmTilesTask", context);
    }

    private void cancelDownload() {
        downloader.close();
    }

    @Override
    protected Boolean doInBackground(Void... aVoids) {
        try {
            File db = SAMove.getAppContext().getDatabasePath("pl.com.tt.seeingassistantmove.osm");
            // The download is written to a temporary file that replaces the database only once complete.
            File tmp = new File(db.getPath() + ".tmp");
            FileOutputStream outputStream = new FileOutputStream(tmp);
            downloader = SAMove.getDropboxClient().files().download("/osm_tiles/" + db.getName());
            downloader.download(outputStream);

            outputStream.close();
            // Copied into the existing file, which the provider's open connection keeps using.
            try (FileInputStream in = new FileInputStream(tmp); FileOutputStream out = new FileOutputStream(db)) {
                IOUtils.copy(in, out);
            }
            tmp.delete();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);

        showErrorAndDismiss(aBoolean ? R.string.downloaded_osm_tiles : R.string.couldnt_find_osm_file_on_db);
    }

    @Override
    protected void onPreExecute() {
        showProgressDialog(R.string.please_wait, R.string.downloading_osm_tiles, this::cancelDownload);
        super.onPreExecute();
    }
}
