/*
 * Turns a Dropbox folder listing into DropboxEntry items for DropboxAdapter. Each item pairs the
 * file's real name with the label shown and keeps its Metadata, so getMetadata can map a clicked
 * position back to the file.
 */
package entryadapters;

import android.view.View;

import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;

import java.util.ArrayList;

import app.dropbox.DropboxEntry;
import app.info.OnItemClickListener;
import listadapters.DropboxAdapter;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingassistantmove.R;

/**
 * Lists the files of one Dropbox folder (1 /database, 2 /route, 3 /profile). Sub-folders are left
 * out. In /database the private and favourite bases are shown under their localized names.
 */
public class DropboxEntryAdapter extends DropboxAdapter<DropboxEntry> {

    /**
     * Only this mode swaps labels; in every other mode each file shows its own name.
     */
    private static final int MODE_DOWNLOAD_DB = 1;

    public DropboxEntryAdapter(int mode, ListFolderResult result, OnItemClickListener itemClickListener,
                               View.OnLongClickListener longClickListener) {
        super(itemClickListener, longClickListener);
        ArrayList<DropboxEntry> entries = new ArrayList<>();
        // A null result or entry list still ends in setItems, with an empty list.
        if (result != null && result.getEntries() != null) {
            for (Metadata metadata : result.getEntries()) {
                if (!(metadata instanceof FileMetadata)) {
                    continue;
                }
                String name = metadata.getName();
                String label = name;
                // Names must match exactly, case included. Only the label changes, and the real
                // name stays in the entry.
                if (mode == MODE_DOWNLOAD_DB && name.equals("privatedb.sql")) {
                    label = SAMove.getString2(R.string.button_private_poi);
                } else if (mode == MODE_DOWNLOAD_DB && name.equals("favorite.sql")) {
                    label = SAMove.getString2(R.string.button_favorites);
                }
                entries.add(new DropboxEntry(name, label, metadata));
            }
        }
        setItems(entries);
    }

    public Metadata getMetadata(int position) {
        // Positions count files only, because folders were never added to the items.
        return getItem(position).getMetadata();
    }
}
