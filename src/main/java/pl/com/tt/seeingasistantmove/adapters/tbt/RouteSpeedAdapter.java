/*
 * Offers two route-speed choices to an adapter-backed list view and reports a tapped row to a
 * listener as a numeric speed code. getView builds a labelled row for a position and attaches a
 * click handler. The handler sends the position through getItemId, so the code sent to the
 * listener comes from the label at that position rather than from its index. Implementations of
 * the listener must also be Parcelable.
 */
package pl.com.tt.seeingasistantmove.adapters.tbt;

import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import pl.com.tt.seeingasistantmove.SAMove;
import pl.com.tt.seeingassistantmove.R;

public class RouteSpeedAdapter extends BaseAdapter {
    private final RouteSpeedListener listener;
    private int[] speedLabels = {R.string.fastest, R.string.shortest};

    public RouteSpeedAdapter(@NonNull RouteSpeedListener listener) {
        this.listener = listener;
    }

    private void onItemClick(int position, View v) {
        listener.onSpeedSelected((int) getItemId(position));
    }

    public interface RouteSpeedListener extends Parcelable {

        void onSpeedSelected(int speed);

    }

    @Override
    public String getItem(int position) {
        return SAMove.getString2(this.speedLabels[position]);
    }

    @Override
    public int getCount() {
        return this.speedLabels.length;
    }

    /**
     * The code depends on the label resource, not on the index, so reordering speedLabels keeps
     * each code attached to its label. Position 0 (fastest) gives 0, position 1 (shortest) gives
     * 1, and any other label would give 0.
     */
    @Override
    public long getItemId(int position) {
        if (this.speedLabels[position] == R.string.shortest) {
            return 1L;
        }
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new TextView is inflated on every call instead of reusing convertView, and its click
        // handler captures this position.
        TextView view = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_spinner_item, parent, false);
        view.setText(SAMove.getString2(this.speedLabels[position]));
        view.setOnClickListener((v) -> {
            onItemClick(position, v);
        });
        return view;
    }
}
