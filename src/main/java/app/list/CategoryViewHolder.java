/*
 * Holds a row with a text view and a checkbox, and sends clicks on the row or on the checkbox to a
 * CategoryClickListener. It picks the callback by whether the checkbox is currently visible.
 */
package app.list;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import pl.com.tt.seeingassistantmove.R;

public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView textView;
    public CheckBox checkBox;
    public CategoryClickListener listener;

    public CategoryViewHolder(View itemView, CategoryClickListener listener) {
        super(itemView);
        this.textView = (TextView) itemView.findViewById(R.id.cell_osm_category_text);
        this.checkBox = (CheckBox) itemView.findViewById(R.id.cell_osm_category_checkbox);
        this.listener = listener;
        itemView.setOnClickListener(this);
        // By the time onClick runs for a checkbox tap, the box has already toggled, so isChecked
        // reports the new state.
        checkBox.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // While the box is visible, a tap on the row also calls onCheckedChanged. It passes the
        // box's current state, because a row tap does not toggle the box.
        if (checkBox.getVisibility() == View.VISIBLE) {
            listener.onCheckedChanged(getLayoutPosition(), checkBox.isChecked(), itemView);
        } else {
            listener.onItemClick(getLayoutPosition(), itemView);
        }
    }

    public interface CategoryClickListener {
        void onItemClick(int position, View view);

        void onCheckedChanged(int position, boolean isChecked, View view);
    }
}
