/*
 * Shows beacon entries from a Cursor, one row each with device name, action and notification text,
 * and lets taps select several rows at once. Each row getter moves the shared cursor to the
 * requested position and reads one column by name, so calling one changes where the cursor points.
 * The selection is a list of positions shared by the tap listener, onBindViewHolder and callers
 * through getSelectedPositions and removeSelectedPosition. A long click listener passed in by the
 * caller is attached to every row view.
 */
package pl.com.tt.seeingasistantmove.adapters.beacons;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;

import app.util3.AppUtils;
import app.util3.TTSUtils;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.enums.BeaconActions;
import pl.com.tt.seeingassistantmove.R;

import app.recycler.CursorRecyclerAdapter;

public class BeaconsAdapter extends CursorRecyclerAdapter<BeaconsAdapter.BeaconViewHolder> {
    private Context context;
    /**
     * Row positions chosen by taps; unlike the scanner list it can hold any number of entries.
     */
    private ArrayList<Integer> selectedPositions;
    /**
     * Supplied by the caller and set on every row view created, so one listener handles long
     * presses for all rows.
     */
    private View.OnLongClickListener longClickListener;

    /**
     * Constructor for beacons adapter
     */
    public BeaconsAdapter(Context context, Cursor cursor, View.OnLongClickListener longClickListener) {
        super(context, cursor);
        this.context = context;
        this.longClickListener = longClickListener;
        selectedPositions = new ArrayList<>();
    }

    /**
     * Get beacon id from position
     */
    public int getBeaconId(int position) {
        getCursor().moveToPosition(position);
        // The getters below all follow this pattern: move to the row, then read one column by
        // name, which leaves the cursor on that row afterwards.
        return getCursor().getInt(getCursor().getColumnIndex("_id"));
    }

    /**
     * Get beacon action from position
     */
    public String getAction(int position) {
        getCursor().moveToPosition(position);
        return getCursor().getString(getCursor().getColumnIndex("action"));
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the cursor the base class currently holds.
        return getCursor().getCount();
    }

    @Override
    public long getItemId(int position) {
        getCursor().moveToPosition(position);
        // Returns the row's stored _id rather than its position, so the id stays with the entry if
        // rows shift.
        return getCursor().getLong(getCursor().getColumnIndex("_id"));
    }

    /**
     * Get beacon value from position
     */
    public String getValue(int position) {
        getCursor().moveToPosition(position);
        return getCursor().getString(getCursor().getColumnIndex("value"));
    }

    /**
     * Get device name from position
     */
    public String getDeviceName(int position) {
        getCursor().moveToPosition(position);
        return getCursor().getString(getCursor().getColumnIndex("device_name"));
    }

    /**
     * Get major value from position
     */
    public String getMajor(int position) {
        getCursor().moveToPosition(position);
        return getCursor().getString(getCursor().getColumnIndex("major"));
    }

    /**
     * Get minor value from position
     */
    public String getMinor(int position) {
        getCursor().moveToPosition(position);
        return getCursor().getString(getCursor().getColumnIndex("minor"));
    }

    /**
     * Get beacon Notification message from position
     */
    public String getNotificationMsg(int position) {
        getCursor().moveToPosition(position);
        return getCursor().getString(getCursor().getColumnIndex("notification_msg"));
    }

    /**
     * Get the id of the beacon's action from position
     */
    public int getActionId(int position) {
        getCursor().moveToPosition(position);
        return getCursor().getInt(getCursor().getColumnIndex("beacon_action_id"));
    }

    /**
     * Get beacon parameter id
     */
    public int getParameterId(int position) {
        getCursor().moveToPosition(position);
        return getCursor().getInt(getCursor().getColumnIndex("parameter_id"));
    }

    /**
     * Get selected beacon positions
     */
    public ArrayList<Integer> getSelectedPositions() {
        // The live list is returned, not a copy, so changes made by a caller alter which rows are
        // drawn grey on the next bind.
        return selectedPositions;
    }

    /**
     * Get unique beacon id
     */
    public String getUuid(int position) {
        getCursor().moveToPosition(position);
        return getCursor().getString(getCursor().getColumnIndex("uuid"));
    }

    @Override
    public BeaconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_beacon, parent, false);
        view.setOnLongClickListener(longClickListener);
        // A tap toggles only the tapped position and leaves other selections in place, which is
        // what allows many rows to be selected.
        return new BeaconViewHolder(view, new BeaconsClickListener() {
            @Override
            public void onItemClick(int adapterPosition, View itemView) {
                if (selectedPositions.contains(adapterPosition)) {
                    // Integer.valueOf selects remove(Object), so the position value is removed:
                    // with [4, 1] and a tap on row 1 the list becomes [4].
                    selectedPositions.remove(Integer.valueOf(adapterPosition));
                    itemView.setBackgroundColor(Color.TRANSPARENT);
                    itemView.setContentDescription("");

                    if (AppUtils.isTouchExplorationEnabled()) {
                        TTSUtils.simulateTalkback(SAMove.getAppContext().getResources()
                                .getString(R.string.unselected) + ((TextView) itemView.findViewById(R.id.cell_beacon_name_text)).getText());
                    }

                    itemView.setContentDescription("");

                } else {
                    // Positions are appended in tap order, so a list such as [3, 0] is possible
                    // and callers see that order.
                    selectedPositions.add(adapterPosition);
                    itemView.setBackgroundColor(Color.GRAY);
                    itemView.setContentDescription(SAMove.getString2(R.string.selected));

                    if (AppUtils.isTouchExplorationEnabled()) {
                        TTSUtils.simulateTalkback(SAMove.getAppContext().getResources()
                                .getString(R.string.selected) +
                                ((TextView) itemView.findViewById(R.id.cell_beacon_name_text)).getText());
                    }

                    // This replaces the description set above after TalkBack has spoken, joining
                    // the selected string with the name, action and notification texts without
                    // separators.
                    itemView.setContentDescription(SAMove.getString2(R.string.selected) +
                            ((TextView) itemView.findViewById(R.id.cell_beacon_name_text)).getText()
                            + ((TextView) itemView.findViewById(R.id.cell_beacon_action_text)).getText()
                            + ((TextView) itemView.findViewById(R.id.cell_beacon_notification_text)).getText());
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(BeaconViewHolder holder, Cursor cursor) {
        // The cursor passed here is expected to sit on the row being bound, since
        // cursor.getPosition() later serves as that row's index.
        holder.mNameText.setText(cursor.getString(cursor.getColumnIndex("device_name")));

        // Only the exact value enter maps to the enter label; any other action text shows the exit
        // label.
        String action = cursor.getString(cursor.getColumnIndex("action")).equals("enter")
                ? context.getString(R.string.enter) : context.getString(R.string.exit);

        BeaconActions beaconAction = BeaconActions.getBeaconActionFromString(
                cursor.getString(cursor.getColumnIndex("value")));
        String notification = cursor.getString(cursor.getColumnIndex("notification_msg"));

        holder.mActionText.setText(action);

        if (beaconAction != null) {
            // The value column chooses the format: id 3 shows only the title, id 2 shows the title
            // with a file name, and any other id shows the title and the raw notification text.
            if (beaconAction.getId() == 3) {
                holder.mNotificationText.setText(beaconAction.getTitle());
            } else if (beaconAction.getId() == 2) {
                // the notification message holds a file uri here
                holder.mNotificationText.setText(beaconAction.getTitle() + " : " + AppUtils.getFileNameFromUri(Uri.parse(notification)));
            } else {
                holder.mNotificationText.setText(beaconAction.getTitle() + " : " + notification);
            }
        }

        // Selected rows get a description with the three texts separated by commas; unselected
        // rows are reset because holders are reused for other rows.
        if (selectedPositions.contains(cursor.getPosition())) {
            holder.itemView.setBackgroundColor(Color.GRAY);
            holder.itemView.setContentDescription(SAMove.getString2(R.string.selected)
                    + holder.mNameText.getText() + ", " + holder.mActionText.getText() + ", " + holder.mNotificationText.getText());
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            holder.itemView.setContentDescription("");
        }
    }

    /**
     * Remove selected position from selected beacons list
     */
    public void removeSelectedPosition(Integer selectedPosition) {
        // The Integer parameter makes this List.remove(Object), so it drops the value and not the
        // element at that index: with [5, 2], removeSelectedPosition(2) leaves [5]. A value not in
        // the list leaves it unchanged.
        selectedPositions.remove(selectedPosition);
    }

    public interface BeaconsClickListener {
        void onItemClick(int adapterPosition, View itemView);
    }

    class BeaconViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cell_beacon_name_text)
        TextView mNameText;
        @BindView(R.id.cell_beacon_action_text)
        TextView mActionText;
        @BindView(R.id.cell_beacon_notification_text)
        TextView mNotificationText;
        private final Unbinder unbinder;

        public BeaconViewHolder(View itemView, BeaconsClickListener listener) {
            super(itemView);
            // Binding fills the three @BindView fields before the click listener can fire.
            unbinder = ButterKnife.bind(this, itemView);
            itemView.setClickable(true);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layout position is passed as the row index; onBindViewHolder compares
                    // stored positions with cursor.getPosition() to repaint selected rows.
                    listener.onItemClick(getLayoutPosition(), itemView);
                }
            });
        }
    }
}
