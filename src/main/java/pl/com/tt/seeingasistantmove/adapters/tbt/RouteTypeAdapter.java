/*
 * Offers four transport types to an adapter-backed list view and reports a tapped row to a
 * listener as a numeric transport code. Each row's label is read through SAMove.getString2 from
 * the resource in typeLabels. A click on a row goes through getItemId, which turns the row's label
 * into the code sent to onTransportTypeSelected. Implementations of the listener must also be
 * Parcelable.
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

public class RouteTypeAdapter extends BaseAdapter {
    private final TransportTypeListener listener;
    private final int[] typeLabels = {R.string.foot, R.string.bicycle, R.string.motorcar, R.string.taxi};

    public RouteTypeAdapter(@NonNull TransportTypeListener listener) {
        this.listener = listener;
    }

    private void onItemClick(int position, View v) {
        listener.onTransportTypeSelected((int) getItemId(position));
    }

    public interface TransportTypeListener extends Parcelable {

        void onTransportTypeSelected(int transportType);

    }

    @Override
    public String getItem(int position) {
        return SAMove.getString2(this.typeLabels[position]);
    }

    @Override
    public int getCount() {
        return this.typeLabels.length;
    }

    /**
     * The code is chosen from the label, not the index: foot 0, bicycle 1, motorcar 2, taxi 3.
     * With the current array order the code equals the position, but reordering typeLabels would
     * keep each label's code unchanged. Any unmatched label falls through to 0.
     */
    @Override
    public long getItemId(int position) {
        int i = this.typeLabels[position];
        if (i == R.string.taxi) {
            return 3L;
        }
        if (i == R.string.bicycle) {
            return 1L;
        }
        if (i == R.string.motorcar) {
            return 2L;
        }
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so a new row is inflated on every call, and its click listener
        // captures the current position.
        TextView view = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_spinner_item, parent, false);
        view.setText(SAMove.getString2(this.typeLabels[position]));
        view.setOnClickListener((v) -> {
            onItemClick(position, v);
        });
        return view;
    }
}
