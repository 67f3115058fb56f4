/*
 * Builds the list of local files the upload screen offers, each a FilePair of file name and label,
 * chosen by mode and handed to DropboxAdapter through setItems once, at construction.
 */
package app.adapters;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;

import app.dropbox.FilePair;
import app.info.OnItemClickListener;
import app.storage.DatabaseHelper;
import app.storage.RouteDatabaseHelper;
import app.util3.TileFiles;
import listadapters.DropboxAdapter;

import org.apache.commons.io.FilenameUtils;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingassistantmove.R;

/**
 * Local files offered for upload, by mode: 1 the .sql databases, 2 the .sql routes, 3 the
 * .samdat profiles. getFileName gives the name inside the mode's folder.
 */
public class FileListAdapter extends DropboxAdapter<FilePair> {

    public FileListAdapter(int mode, OnItemClickListener itemClickListener, View.OnLongClickListener longClickListener) {
        super(itemClickListener, longClickListener);
        ArrayList<FilePair> files = new ArrayList<>();
        switch (mode) {
            case 2:
                for (String route : RouteDatabaseHelper.getRouteNamesFiltered(false)) {
                    // The label drops only the last extension, so "walk.sql" becomes "walk".
                    files.add(new FilePair(route, FilenameUtils.removeExtension(route)));
                }
                break;
            case 3:
                String[] names = TileFiles.getExternalFile("Seeing Assistant Move/profiles").list();
                // list() returns null when the folder is missing or is not a directory; the list
                // then stays empty.
                if (names != null) {
                    ArrayList<String> profiles = new ArrayList<>();
                    for (String name : names) {
                        // The extension check is case-sensitive, so "a.SAMDAT" is left out.
                        if (FilenameUtils.getExtension(name).equals("samdat")) {
                            profiles.add(name);
                        }
                    }
                    Collections.sort(profiles);
                    for (String profile : profiles) {
                        // Profiles are sorted by file name; the default profile shows the
                        // localized default-profile text, the others their name without extension.
                        String label = profile.equals("default.samdat")
                                ? SAMove.getString2(R.string.default_profile)
                                : FilenameUtils.removeExtension(profile);
                        files.add(new FilePair(profile, label));
                    }
                }
                break;
            case 1:
            // Any mode other than 2 or 3 lists the databases.
            default:
                files.addAll(DatabaseHelper.getDatabaseItems());
                break;
        }
        setItems(files);
    }
}
