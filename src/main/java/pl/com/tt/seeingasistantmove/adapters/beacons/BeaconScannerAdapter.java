/*
 * Shows the beacons from a scan as rows with UUID, major, minor and distance, and lets a tap
 * select one row. The tap listener built in onCreateViewHolder changes the shared position list
 * and paints the tapped row directly. onBindViewHolder repaints recycled rows from that same list.
 * setBeacons swaps in the data between scans, and getSelectedBeacon reads the beacon at the stored
 * index, so that index must always point into the current list.
 */
package pl.com.tt.seeingasistantmove.adapters.beacons;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.ArrayList;
import java.util.Collection;

import org.altbeacon.beacon.Beacon;

import app.util3.AppUtils;
import app.util3.TTSUtils;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingasistantmove.models.BeaconInfo;
import pl.com.tt.seeingassistantmove.R;

/**
 * Lists scanned beacons and keeps at most one of them selected. The selection is stored as a
 * position in the list, and setBeacons moves it with the beacon.
 */
public class BeaconScannerAdapter extends RecyclerView.Adapter<BeaconScannerAdapter.BeaconViewHolder> {
    private Context context;
    /**
     * A copy of the caller's beacons, filled by addAll in the constructor and in setBeacons, so
     * later changes to the passed collection do not show here.
     */
    private ArrayList<Beacon> list;
    /**
     * Row indexes into list; the click handler and setBeacons keep it at zero or one entry.
     */
    private ArrayList<Integer> selectedPositions;

    /**
     * Constructor for beacon scanner adapter
     */
    public BeaconScannerAdapter(Context context, Collection<Beacon> list) {
        this.context = context;
        selectedPositions = new ArrayList<>();
        this.list = new ArrayList<>();
        this.list.addAll(list);
    }

    /**
     * Clear selection
     */
    public void clearSelection() {
        selectedPositions.clear();
        // Rebinding every row is what removes the grey background on screen; clearing the list
        // alone would leave the old row painted.
        notifyDataSetChanged();
    }

    /**
     * Get selected beacon
     */
    public BeaconInfo getSelectedBeacon() {
        // Returns null when nothing is selected. Otherwise it builds the info from the beacon at the
        // stored position.
        if (selectedPositions.size() > 0) {
            int position = selectedPositions.get(0);
            return new BeaconInfo(
                    list.get(position).getId1().toString(),
                    list.get(position).getId2().toString(),
                    list.get(position).getId3().toString());
        }
        return null;
    }

    /**
     * Get selected beacon count
     */
    public int getSelectedCount() {
        return selectedPositions.size();
    }

    @Override
    public BeaconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cell_beacon_scanner, parent, false);
        // Each holder gets its own listener object, but all of them share selectedPositions, which
        // is how a tap on one row can deselect another.
        return new BeaconViewHolder(view, new BeaconScannerClickListener() {
            @Override
            public void onItemClick(int adapterPosition, View itemView) {
                if (selectedPositions.contains(adapterPosition)) {
                    // Integer.valueOf selects the remove(Object) overload, so the matching value
                    // is removed rather than the element at that index; with [3], an int argument
                    // 3 would ask for index 3, which does not exist.
                    selectedPositions.remove(Integer.valueOf(adapterPosition));
                    itemView.setBackgroundColor(Color.TRANSPARENT);
                    itemView.setContentDescription("");

                    // The spoken text is the unselected string followed by the UUID text taken
                    // from the row's view, not from list.
                    if (AppUtils.isTouchExplorationEnabled()) {
                        TTSUtils.simulateTalkback(SAMove.getAppContext().getResources()
                                .getString(R.string.unselected) + ((TextView) itemView.findViewById(R.id.cell_beacon_scanner_uuid_text)).getText());
                    }
                } else {
                    // Clearing before adding keeps the list at one entry at most. The row that was
                    // selected is bound again, so it shows as unselected.
                    for (int previous : selectedPositions) {
                        // The rebind runs after this handler returns, when the old index is no
                        // longer in the list, so that row is drawn transparent.
                        notifyItemChanged(previous);
                    }
                    selectedPositions.clear();
                    selectedPositions.add(adapterPosition);
                    itemView.setBackgroundColor(Color.GRAY);
                    itemView.setContentDescription(SAMove.getString2(R.string.selected));

                    if (AppUtils.isTouchExplorationEnabled()) {
                        TTSUtils.simulateTalkback(SAMove.getAppContext().getResources()
                                .getString(R.string.selected) +
                                ((TextView) itemView.findViewById(R.id.cell_beacon_scanner_uuid_text)).getText());
                    }
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(BeaconViewHolder holder, int position) {
        // Two decimals in the default locale, so a distance of 1.234 shows as 1.23 or 1,23
        // depending on the device language.
        holder.mDistanceText.setText(SAMove.getString2(R.string.distance)
                + String.format("%.2f ", list.get(position).getDistance()) + " m");
        holder.mUUIDText.setText("UUID: " + list.get(position).getId1().toString());
        holder.mMajorText.setText("Major: " + list.get(position).getId2().toString());
        holder.mMinorText.setText("Minor: " + list.get(position).getId3().toString());

        // Both branches set background and description because holders are recycled; without the
        // reset, a grey holder would stay grey when rebound to another beacon.
        if (selectedPositions.contains(position)) {
            holder.itemView.setBackgroundColor(Color.GRAY);
            holder.itemView.setContentDescription(SAMove.getString2(R.string.selected));
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            holder.itemView.setContentDescription("");
        }

    }

    /**
     * Set beacon list
     */
    public void setBeacons(Collection<Beacon> list) {
        // The selection follows the selected beacon to its new index, and is dropped when the
        // beacon is gone.
        Beacon selected = selectedPositions.isEmpty() ? null : this.list.get(selectedPositions.get(0));
        // The selected beacon was read before this clear, because afterwards its old index points
        // into the new data. Example: selection [2] on [A, B, C] with new data [C, A] finds C at
        // index 0 through equals, so the selection becomes [0].
        this.list.clear();
        this.list.addAll(list);
        selectedPositions.clear();
        if (selected != null && this.list.contains(selected)) {
            selectedPositions.add(this.list.indexOf(selected));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Receives the row's layout position and the row view on each tap.
     */
    public interface BeaconScannerClickListener {
        void onItemClick(int adapterPosition, View itemView);
    }

    class BeaconViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cell_beacon_scanner_uuid_text)
        TextView mUUIDText;
        @BindView(R.id.cell_beacon_scanner_major_text)
        TextView mMajorText;
        @BindView(R.id.cell_beacon_scanner_minor_text)
        TextView mMinorText;
        @BindView(R.id.cell_beacon_scanner_distance_text)
        TextView mDistanceText;
        private final Unbinder unbinder;

        public BeaconViewHolder(View itemView, BeaconScannerClickListener listener) {
            super(itemView);
            // Binding fills the four @BindView fields before any onBindViewHolder call reaches
            // this holder.
            unbinder = ButterKnife.bind(this, itemView);
            itemView.setClickable(true);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition gives the index as currently drawn, which the handler uses
                    // directly as an index into list and selectedPositions.
                    listener.onItemClick(getLayoutPosition(), itemView);
                }
            });
        }
    }
}
