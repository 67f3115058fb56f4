/*
 * Supplies the four beacon actions as plain text rows for an AdapterView, in the fixed order of
 * allActions.
 */
package beacon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import pl.com.tt.seeingasistantmove.enums.BeaconActions;

public class BeaconActionAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<BeaconActions> items;
    /**
     * Row order comes from this array; the constructor copies its elements into items.
     */
    BeaconActions[] allActions = new BeaconActions[]{
            BeaconActions.NOTHING,
            BeaconActions.NOTIFICATION,
            BeaconActions.CHANGE_PROFILE,
            BeaconActions.PLAY_SOUND
    };

    public BeaconActionAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        items.addAll(Arrays.asList(allActions));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public BeaconActions getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the action's own id as the row id, not the position.
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // Builds a new TextView on every call and does not reuse the view passed in; the size 24
        // is in sp, the default unit of setTextSize.
        TextView textview = new TextView(context);
        textview.setText(items.get(position).getTitleId());
        textview.setTextSize(24);
        return textview;
    }
}
