/*
 * List adapter over a fixed pair of actions, NOTIFICATION then CHANGE_PROFILE, copied into a list
 * at construction. Each row shows the action's title resource, and item ids come from each
 * action's own id.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import pl.com.tt.seeingasistantmove.enums.Actions;

public class ActionsAdapter extends BaseAdapter{
    private Context context;
    private ArrayList<Actions> actions;
    Actions[] actionArray = {Actions.NOTIFICATION,
            Actions.CHANGE_PROFILE};

    public ActionsAdapter(Context context) {
        this.context = context;
        actions = new ArrayList<>();
        actions.addAll(Arrays.asList(actionArray));
    }

        public Actions getItem(int position) {
        return this.actions.get(position);
    }

    public int getCount() {
        return actions.size();
    }

    public long getItemId(int partNo) {
        return actions.get(partNo).getId();
    }

    /**
     * Builds a new TextView of text size 24 on every call instead of reusing the passed-in view,
     * and sets its text from the action's string resource id.
     */
    public View getView(int itemPosition, View view, ViewGroup parent) {
        TextView actionName = new TextView(context);
        actionName.setText(actions.get(itemPosition).getTitleId());

        actionName.setTextSize(24);
        return actionName;
    }
}
