/*
 * Turns the entries of a plist command group into a RecyclerView list of names and reports taps by
 * row index. The constructor reads the group once into entries, so rows, getItem and getItemCount
 * all follow the group's own iteration order, and later changes to the group do not reach the
 * list. A null group is replaced by an empty one, which gives zero rows. The listener gets adapter
 * positions, which the caller turns back into a DatabaseEntry through getItem.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Map;

import app.info.OnIndexSelectedListener;
import commands.CommandGroup;

import pl.com.tt.seeingassistantmove.R;

/**
 * Lists the databases offered for download, one row per key of the plist group. A string value is
 * the download link; a nested group is listed with an empty link.
 */
public class DatabaseAdapter extends RecyclerView.Adapter<DatabaseAdapter.ViewHolder> {

    /**
     * One row: the name shown, the key in the group and the download link ("" for a group).
     */
    public static class DatabaseEntry {
        private final String storedKey;
        private final String displayName;
        private final String link;

        public DatabaseEntry(String storedKey, String displayName, String link) {
            this.storedKey = storedKey;
            this.displayName = displayName;
            this.link = link;
        }

        public String getStoredKey() {
            return storedKey;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getLink() {
            return link;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The row layout must contain cell_textview; without it name is null and
            // onBindViewHolder fails on setText.
            name = itemView.findViewById(R.id.cell_textview);
        }
    }

    private final CommandGroup<?, ?> commandGroups;
    private final ArrayList<DatabaseEntry> entries = new ArrayList<>();
    private final OnIndexSelectedListener listener;

    public DatabaseAdapter(@Nullable CommandGroup<?, ?> commandGroups, @NonNull OnIndexSelectedListener listener) {
        this.commandGroups = commandGroups == null ? new CommandGroup<>() : commandGroups;
        this.listener = listener;
        for (Map.Entry<?, ?> entry : this.commandGroups.entrySet()) {
            // String.valueOf turns a null key into the text "null", and that same text serves as
            // both stored key and display name.
            String key = String.valueOf(entry.getKey());
            // Any value that is not a String, a number included, also gets the empty link.
            String link = entry.getValue() instanceof String ? (String) entry.getValue() : "";
            entries.add(new DatabaseEntry(key, key, link));
        }
    }

    public CommandGroup<?, ?> getCommandGroups() {
        return commandGroups;
    }

    public DatabaseEntry getItem(int position) {
        return entries.get(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_textview, parent, false);
        ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(v -> {
            // The position is read at click time rather than captured at creation because a
            // recycled holder is bound to other rows; NO_POSITION means the row is being removed
            // or not laid out yet, and the tap is then dropped.
            int position = holder.getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) listener.onIndexSelected(position);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.name.setText(entries.get(position).getDisplayName());
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }
}
