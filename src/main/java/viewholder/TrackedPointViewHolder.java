package viewholder;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.viewholders.BaseViewHolder;

import pl.com.tt.seeingassistantmove.R;

/**
 * Row of the tracked points list. A row click and the approached check box both report to the
 * ItemActionListener; the check box passes the approached state from before the click.
 */
public class TrackedPointViewHolder extends BaseViewHolder {

    public interface ItemActionListener {
        void onApproachChanged(int position, boolean approached, View view);

        void onItemClick(int position, View view);
    }

    private final CheckBox approachedView;

    public TrackedPointViewHolder(@NonNull View itemView, @NonNull ItemActionListener listener) {
        super(itemView, listener::onItemClick);
        approachedView = itemView.findViewById(R.id.cell_point_checked);
        if (approachedView != null) {
            approachedView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                listener.onApproachChanged(position, !approachedView.isChecked(), v);
            });
        }
    }

    public CheckBox getApproachedView() {
        return approachedView;
    }
}
