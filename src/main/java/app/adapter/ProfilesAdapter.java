/*
 * Shows the profile files found in the external "Seeing Assistant Move/profiles" folder and lets
 * the user pick several of them. loadFiles rebuilds the sorted name list that adapter positions
 * index into. The click listener built in onCreateViewHolder toggles a position in selected and
 * repaints the row at once, while onBindViewHolder redraws the same look from selected whenever
 * rows are bound again. Callers read the picks through getSelected and map each position back to a
 * file name with getFileName.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.io.FilenameUtils;

import app.util3.AppUtils;
import app.util3.TTSUtils;
import app.util3.StringComparators;
import app.util3.TileFiles;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.features.holders.ProfilesViewHolder;
import pl.com.tt.seeingassistantmove.R;

public class ProfilesAdapter extends RecyclerView.Adapter<ProfilesViewHolder> {

    private ArrayList<String> files;
    /**
     * Holds adapter positions, not names, in the order they were tapped; getSelected hands out
     * this same list, so callers see later taps.
     */
    private ArrayList<Integer> selected;
    private Context context;

    public ProfilesAdapter(Context context) {
        this.context = context;
        selected = new ArrayList<Integer>();
        // files exists only after loadFiles runs, so it must run here before the first
        // getItemCount call.
        loadFiles();
    }

    public int getSelectedCount() {
        return selected.size();
    }

    public ArrayList<Integer> getSelected() {
        return selected;
    }

    @Override
    public void onBindViewHolder(ProfilesViewHolder holder, int position) {
        String name = FilenameUtils.removeExtension(files.get(position));
        // removeExtension("default.samdat") gives "default", so the default profile's file is
        // shown under the localized label instead of its file name.
        if (name.equals(FilenameUtils.removeExtension("default.samdat"))) {
            name = SAMove.getString2(R.string.default_profile);
        }
        holder.name.setText(name);
        // Re-applies the look the click listener sets, so a recycled row matches the selection:
        // grey 0xFF888888 with a "selected" description, otherwise transparent with an empty one.
        if (selected.contains(position)) {
            holder.itemView.setBackgroundColor(0xFF888888);
            holder.itemView.setContentDescription(SAMove.getString2(R.string.selected) + ", " + holder.name.getText().toString());
        } else {
            holder.itemView.setBackgroundColor(0x00000000);
            holder.itemView.setContentDescription("");
        }

    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public ProfilesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_user_category, parent, false);

        final ProfilesViewHolder viewHolder = new ProfilesViewHolder(root, new ProfilesViewHolder.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                if (selected.contains(position)) {
                    // Integer.valueOf makes this remove(Object), dropping the value; with selected
                    // [5, 2], remove(2) by index would throw instead of removing position 2.
                    selected.remove(Integer.valueOf(position));
                    v.setBackgroundColor(0x00000000);
                    // Spoken feedback is given only while touch exploration is on; the row's own
                    // name view supplies the text.
                    if (AppUtils.isTouchExplorationEnabled()) {
                        TTSUtils.simulateTalkback(SAMove.getAppContext().getResources().getString(R.string.unselected)
                                + ((TextView) root.findViewById(R.id.cell_user_category_name)).getText()
                        );
                    }
                    v.setContentDescription("");
                } else {
                    selected.add(Integer.valueOf(position));
                    v.setBackgroundColor(0xFF888888);
                    String name = ((TextView) root.findViewById(R.id.cell_user_category_name)).getText().toString();
                    if (AppUtils.isTouchExplorationEnabled()) {
                        TTSUtils.simulateTalkback(SAMove.getAppContext().getResources().getString(R.string.selected)
                                + ((TextView) root.findViewById(R.id.cell_user_category_name)).getText().toString());
                    }
                    v.setContentDescription(SAMove.getString2(R.string.selected) + " ," + name);
                }
            }
        });
        return viewHolder;
    }

    public void clearSelection() {
        selected.clear();
        // Rebinds every row, so the highlight and descriptions set by the click listener are
        // cleared as well.
        notifyDataSetChanged();
    }


    private void loadFiles() {
        files = new ArrayList<String>();
        File profileDirectory = TileFiles.getExternalFile("Seeing Assistant Move/profiles");
        // list() returns null when the folder is missing or unreadable; that case is treated as an
        // empty folder.
        String[] filesNames = profileDirectory.list();
        if (filesNames == null) filesNames = new String[0];
        for (String filePath : filesNames) {
            // The extension check is case-sensitive, so "home.samdat" is kept but "home.SAMDAT" is
            // not.
            if (FilenameUtils.getExtension(filePath).equals("samdat")) files.add(filePath);
        }
        // Sorting fixes the order that positions in selected and getFileName refer to.
        Collections.sort(files, StringComparators.getLocaleComparator());
    }

    public String getFileName(int position) {
        return files.get(position);
    }

    public void reload() {
        loadFiles();
        notifyDataSetChanged();
    }
}
