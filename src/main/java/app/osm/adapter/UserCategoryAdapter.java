/*
 * Shows user categories read from a cursor and keeps a multi-selection as a list of row positions.
 * A long press selects only that row unless it is already selected, then notifies the long-click
 * listener. A tap, reported by the view holder, toggles the row, repaints it directly and, when
 * touch exploration is on, speaks the change. Binding repaints each row's background and content
 * description from the selected positions.
 */
package app.osm.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.BaseColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import app.util3.AppUtils;
import app.util3.TTSUtils;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.features.holders.osm.UserCategoryViewHolder;
import pl.com.tt.seeingassistantmove.R;

import app.recycler.CursorRecyclerAdapter;

public class UserCategoryAdapter extends CursorRecyclerAdapter<UserCategoryViewHolder> {

    /**
     * Holds positions, not database ids, so the selection refers to cursor rows and stays
     * meaningful only while the cursor keeps the same order.
     */
    private final ArrayList<Integer> selectedPositions = new ArrayList<>();
    private final View.OnLongClickListener longClickListener;


    public UserCategoryAdapter(Context context, View.OnLongClickListener listener, Cursor c) {
        super(context, c);
        this.longClickListener = listener;
    }

    /**
     * Keeps an existing multi-selection when the pressed row is already part of it; otherwise it
     * replaces the selection with this one row. The long press is always consumed.
     */
    private boolean selectItem(int position, View v) {
        if (!selectedPositions.contains(position)) {
            clearSelection();
            selectedPositions.add(position);
            notifyDataSetChanged();
        }

        longClickListener.onLongClick(v);
        return true;
    }

    private void toggleSelection(View root, final int position, View view) {
        if (selectedPositions.contains(position)) {
            // Boxed so the int is removed as a value; remove(position) would instead drop whatever
            // sits at that index.
            selectedPositions.remove(Integer.valueOf(position));
            view.setBackgroundColor(Color.TRANSPARENT);
            if (AppUtils.isTouchExplorationEnabled())
                TTSUtils.simulateTalkback(SAMove.getAppContext().getResources().getString(R.string.unselected)
                        + ((TextView) root.findViewById(R.id.cell_user_category_name)).getText());
            view.setContentDescription("");
        } else {
            selectedPositions.add(position);
            view.setBackgroundColor(Color.GRAY);
            String selected = ((TextView) root.findViewById(R.id.cell_user_category_name)).getText().toString();
            if (AppUtils.isTouchExplorationEnabled())
                TTSUtils.simulateTalkback(SAMove.getAppContext().getResources().getString(R.string.selected)
                        + ((TextView) root.findViewById(R.id.cell_user_category_name)).getText().toString());
            view.setContentDescription(SAMove.getString2(R.string.selected) + " ," + selected);
        }
    }

    public void clearSelection() {
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int i) {
        // Moves the shared cursor, so callers that read the cursor afterwards see row i.
        getCursor().moveToPosition(i);
        return getCursor().getLong(
                getCursor().getColumnIndexOrThrow(BaseColumns._ID));
    }

    public String getCategoryName(int i) {
        getCursor().moveToPosition(i);
        return getCursor().getString(
                getCursor().getColumnIndexOrThrow("name"));
    }

    public int getSelectedCount() {
        return selectedPositions.size();
    }

    public ArrayList<Integer> getSelectedPositions() {
        return selectedPositions;
    }

    @Override
    public void onBindViewHolder(UserCategoryViewHolder holder, Cursor cursor) {
        // Captured for the long-click lambda; this is the cursor row at bind time.
        final int position = cursor.getPosition();
        holder.name.setText(cursor.getString(cursor.getColumnIndexOrThrow("name")));

        // Set on every bind so a recycled view gets the position of its current row.
        holder.itemView.setOnLongClickListener(v -> selectItem(position, v));

        if (selectedPositions.contains(position)) {
            holder.itemView.setBackgroundColor(Color.GRAY);
            holder.itemView.setContentDescription(SAMove.getString2(R.string.selected) + ", " + holder.name.getText().toString());
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            holder.itemView.setContentDescription("");
        }
    }

    @NonNull
    @Override
    public UserCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_user_category,
                parent, false);
        // The tap callback gets the root view v so toggleSelection can read the row's name label.
        return new UserCategoryViewHolder(v, (position, view) -> toggleSelection(v, position, view));
    }


}
