/*
 * Adapter that shows a caller-supplied array of dialog options as centered, black, size-24 text
 * rows. The array is filtered once, in the constructor, against the currently stored active
 * databases. Positions, count and ids all index that filtered array, so a later change in active
 * databases is not reflected until a new adapter is built.
 */
package app.ui.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import pl.com.tt.seeingasistantmove.enums.DialogOptions;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

public class DialogOptionsAdapter extends BaseAdapter {

    DialogOptions[] options;
    Context context;

    public DialogOptionsAdapter(Context assistant, DialogOptions[] options) {
        this.context = assistant;
        this.options = options;
        filterOptions();
    }

    // Without active databases there is nothing to deactivate.
    private void filterOptions() {
        // Filtering happens only when the list is empty; with one or more active databases the
        // caller's array is kept exactly as passed.
        if(PrefsUtils.getActiveDatabases().size() == 0) {
            List<DialogOptions> opts = new ArrayList<>();
            for (DialogOptions opt : options) {
                if(opt != DialogOptions.DEACTIVATE_ALL) {
                    opts.add(opt);
                }
            }
            // Example: options {A, DEACTIVATE_ALL, B} with no active databases becomes {A, B}, so
            // getCount returns 2 and position 1 maps to B.
            options = opts.toArray(new DialogOptions[opts.size()]);
        }
    }

    @Override
    public DialogOptions getItem(int position) {
        return options[position];
    }

    @Override
    public int getCount() {
        return options.length;
    }

    @Override
    public long getItemId(int position) {
        return options[position].getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TextView option = new TextView(context);
        option.setTextSize(24);
        option.setGravity(Gravity.CENTER);
        option.setTextColor(ContextCompat.getColor(context, R.color.black));
        option.setText(context.getString(options[position].getTitleId()));
        return option;
    }
}
