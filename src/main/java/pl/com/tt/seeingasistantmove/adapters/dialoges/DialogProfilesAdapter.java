/*
 * Lists profile files for a dialog. The constructor reads the profiles folder once, creates a
 * default profile first if the folder cannot be listed, keeps only names with the samdat extension
 * and sorts them with a locale-aware comparator. After that the list never changes. getItem
 * returns the full file name, while getView shows it without its extension and shows
 * default.samdat under a localized default-profile label.
 */
package pl.com.tt.seeingasistantmove.adapters.dialoges;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.io.FilenameUtils;

import app.util3.StringComparators;
import app.util3.TileFiles;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingassistantmove.R;

import app.control.ProfileManager;

/**
 * Adapter for ListView in profiles dialogs
 */
public class DialogProfilesAdapter extends BaseAdapter {

    /**
     * View holder for the adapter
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private final Unbinder unbinder;

        public ViewHolder(View itemView) {
            super(itemView);
            unbinder = ButterKnife.bind(this, itemView);
        }

        @BindView(R.id.cell_dialog_default_name)
        TextView databaseName;
    }

    /**
     * Filled only in the constructor, so positions stay stable for the adapter's whole life.
     */
    private final ArrayList<String> profileFiles;
    private final Context context;

    public DialogProfilesAdapter(@NonNull Context context) {
        this.context = context;
        profileFiles = new ArrayList<>();
        final File profileFolder = TileFiles.getExternalFile("Seeing Assistant Move/profiles");
        // File.list returns null when the path is not a readable directory. In that case a default
        // profile is created and the folder is listed again, and if it still cannot be read, the
        // list stays empty.
        if (profileFolder.list() == null) {
            ProfileManager.createDefaultProfile();
            if (profileFolder.list() != null) {
                collectProfiles(profileFolder);
            }
        } else {
            collectProfiles(profileFolder);
        }
        // Sorting runs on both paths, and an empty list sorts without error.
        Collections.sort(profileFiles, StringComparators.getLocaleComparator());
    }

    /**
     * Get profiles from profile folder
     *
     * @param profileFolder folder containing the profile files
     */
    private void collectProfiles(@NonNull final File profileFolder) {
        final String files[] = profileFolder.list();
        if (files != null) {
            for (final String file : files) {
                final String extension = FilenameUtils.getExtension(file);
                // getExtension returns the text after the last dot, or "" if there is none, and
                // equals is case-sensitive. So "walk.samdat" is kept, while "walk.SAMDAT" and
                // "walk.samdat.bak" are skipped.
                if (extension.equals("samdat")) {
                    profileFiles.add(file);
                }
            }
        }
    }

    @Override
    public String getItem(int position) {
        return profileFiles.get(position);
    }

    @Override
    public int getCount() {
        if (profileFiles == null) {
            return 0;
        }
        return profileFiles.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View currentView = convertView;
        ViewHolder viewHolder;
        // New rows are inflated and tagged with their holder, and recycled rows reuse the holder
        // from their tag.
        if (currentView == null) {
            currentView = LayoutInflater.from(context).inflate(R.layout.cell_dialog_default,
                    parent, false);
            viewHolder = new ViewHolder(currentView);
            currentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) currentView.getTag();
        }
        final String file = profileFiles.get(position);
        // Only the exact name "default.samdat" gets the localized label. Any other file shows its
        // own name, so "walk.samdat" is displayed as "walk".
        final String name = file.equals("default.samdat")
                ? SAMove.getString2(R.string.default_profile)
                : file;
        viewHolder.databaseName.setText(FilenameUtils.removeExtension(name));
        return currentView;
    }

}
