/*
 * Holds the views of one point-list row, looked up once in the constructor, and passes the row's
 * clicks on with the adapter position. The adapter's listener is fixed at construction, and a
 * second, optional listener can be set or cleared later. Binding code fills the rows through the
 * view getters.
 */
package app.viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.info.OnItemClickListener;

import pl.com.tt.seeingassistantmove.R;

/**
 * Row of a point list: name, distance, direction, compass direction and one auxiliary line. A row
 * click goes to the adapter's click listener first, then to the one set with
 * setOnItemClickListener.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private final TextView nameView;
    private final TextView distanceView;
    private final TextView directionView;
    private final TextView compassDirectionView;
    private final TextView addressView;
    private final OnItemClickListener clickListener;
    @Nullable
    private OnItemClickListener additionalClickListener;

    public BaseViewHolder(@NonNull View itemView, @NonNull OnItemClickListener clickListener) {
        super(itemView);
        this.clickListener = clickListener;
        nameView = itemView.findViewById(R.id.cell_point_name);
        distanceView = itemView.findViewById(R.id.cell_point_distance);
        directionView = itemView.findViewById(R.id.cell_point_direction);
        compassDirectionView = itemView.findViewById(R.id.cell_point_geographical_direction);
        addressView = itemView.findViewById(R.id.cell_point_address);
        // One listener is installed for the whole row; it reads additionalClickListener at click
        // time, so a listener set later still receives clicks.
        itemView.setOnClickListener(v -> {
            int position = getAdapterPosition();
            // NO_POSITION is returned while the row is being removed or before layout has placed
            // it; such a click reaches neither listener.
            if (position == RecyclerView.NO_POSITION) return;
            this.clickListener.onItemClick(position, v);
            if (additionalClickListener != null) {
                additionalClickListener.onItemClick(position, v);
            }
        });
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        // Passing null removes the optional listener, leaving only the adapter's.
        additionalClickListener = listener;
    }

    public OnItemClickListener getClickListener() {
        return clickListener;
    }

    @Nullable
    public OnItemClickListener getAdditionalClickListener() {
        return additionalClickListener;
    }

    public TextView getNameView() {
        return nameView;
    }

    public TextView getDistanceView() {
        return distanceView;
    }

    public TextView getDirectionView() {
        return directionView;
    }

    public TextView getCompassDirectionView() {
        return compassDirectionView;
    }

    public TextView getAddressView() {
        return addressView;
    }

    /**
     * Returns the same TextView as getAddressView, so text set through one getter shows through
     * the other.
     */
    public TextView getAuxiliaryView() {
        return addressView;
    }
}
