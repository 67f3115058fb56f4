package listadapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.dropbox.FilePair;
import app.info.OnItemClickListener;
import app.util3.AppUtils;
import app.util3.TTSUtils;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.features.holders.DropboxFilesViewHolder;
import pl.com.tt.seeingassistantmove.R;

/**
 * Selectable, filterable list of files for the Dropbox screens. Each item pairs a file name (first)
 * with the label shown (second). Selected positions are indexes into the whole list, so a filter
 * never changes which files are selected.
 */
public abstract class DropboxAdapter<T extends FilePair> extends RecyclerView.Adapter<DropboxFilesViewHolder> {

    protected final ArrayList<T> items = new ArrayList<>();
    /**
     * Indexes into items of the rows currently shown, in display order.
     */
    private final ArrayList<Integer> visible = new ArrayList<>();
    private final ArrayList<Integer> selectedPositions = new ArrayList<>();
    private final OnItemClickListener itemClickListener;
    private final View.OnLongClickListener longClickListener;
    private String lastFilter = "";

    protected DropboxAdapter(OnItemClickListener itemClickListener, View.OnLongClickListener longClickListener) {
        this.itemClickListener = itemClickListener;
        this.longClickListener = longClickListener;
    }

    /**
     * Replaces the items, keeps the current filter and clears the selection.
     */
    protected void setItems(List<T> newItems) {
        items.clear();
        items.addAll(newItems);
        selectedPositions.clear();
        applyFilter();
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public String getFileName(int position) {
        return items.get(position).getFirst();
    }

    public ArrayList<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    public int getSelectedCount() {
        return selectedPositions.size();
    }

    public boolean hasSelection() {
        return !selectedPositions.isEmpty();
    }

    /**
     * True when every shown row is selected; false for an empty list.
     */
    public boolean isAllSelected() {
        return !visible.isEmpty() && selectedPositions.containsAll(visible);
    }

    public void selectAll() {
        for (Integer index : visible) {
            if (!selectedPositions.contains(index)) {
                selectedPositions.add(index);
            }
        }
        notifyDataSetChanged();
    }

    public void deselectAll() {
        clearSelection();
    }

    public void clearSelection() {
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    /**
     * Shows only the rows whose label contains the text, ignoring case. An empty text shows all.
     */
    public void filter(String text) {
        lastFilter = text == null ? "" : text;
        applyFilter();
        notifyDataSetChanged();
    }

    private void applyFilter() {
        visible.clear();
        String query = lastFilter.toLowerCase(Locale.getDefault());
        for (int i = 0; i < items.size(); i++) {
            if (query.isEmpty() || items.get(i).getSecond().toLowerCase(Locale.getDefault()).contains(query)) {
                visible.add(i);
            }
        }
    }

    @NonNull
    @Override
    public DropboxFilesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_database_list, parent, false);
        DropboxFilesViewHolder holder = new DropboxFilesViewHolder(root, this::onRowClick);
        root.setOnLongClickListener(longClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull DropboxFilesViewHolder holder, int position) {
        int index = visible.get(position);
        String label = items.get(index).getSecond();
        holder.name.setText(label);
        if (selectedPositions.contains(index)) {
            holder.itemView.setBackgroundColor(0xFF888888);
            holder.itemView.setContentDescription(SAMove.getString2(R.string.selected) + ", " + label);
        } else {
            holder.itemView.setBackgroundColor(0x00000000);
            holder.itemView.setContentDescription(label);
        }
    }

    @Override
    public int getItemCount() {
        return visible.size();
    }

    /**
     * A tap toggles the row's selection, then reaches the screen's listener with the shown position.
     */
    private void onRowClick(int position, View view) {
        if (position < 0 || position >= visible.size()) {
            return;
        }
        Integer index = visible.get(position);
        String label = items.get(index).getSecond();
        if (selectedPositions.contains(index)) {
            selectedPositions.remove(index);
            if (AppUtils.isTouchExplorationEnabled()) {
                TTSUtils.simulateTalkback(SAMove.getString2(R.string.unselected) + label);
            }
        } else {
            selectedPositions.add(index);
            if (AppUtils.isTouchExplorationEnabled()) {
                TTSUtils.simulateTalkback(SAMove.getString2(R.string.selected) + label);
            }
        }
        notifyItemChanged(position);
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position, view);
        }
    }
}
