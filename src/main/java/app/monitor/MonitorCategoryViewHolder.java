package app.monitor;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import pl.com.tt.seeingassistantmove.R;

/**
 * A row of the monitored OSM categories. A plain row has a name and check boxes; the crossing,
 * public transport and people crossing rows show their name as a check box and have a
 * configuration line, whose tap goes to the first, second or third click listener.
 */
public class MonitorCategoryViewHolder extends RecyclerView.ViewHolder {

    public interface ItemClickListener {
        void onItemClick(int position, View view, TextView textView, CheckBox viewWithPoi, CheckBox viewFromHereToPoi);
    }

    public TextView nameView;
    @Nullable public CheckBox checkBox;
    @Nullable public CheckBox secondCheckBox;
    @Nullable public TextView configurationView;

    public MonitorCategoryViewHolder(@NonNull View itemView, boolean crossing, boolean transport, boolean peopleCrossings,
                                     @NonNull ItemClickListener listener,
                                     @Nullable View.OnClickListener firstClickListener,
                                     @Nullable View.OnClickListener secondClickListener,
                                     @Nullable View.OnClickListener thirdClickListener) {
        super(itemView);
        TextView text = itemView.findViewById(R.id.cell_osm_category_text);
        configurationView = itemView.findViewById(R.id.cell_osm_category_subcategory);
        if (text != null) {
            nameView = text;
            checkBox = itemView.findViewById(R.id.cell_osm_category_checkbox);
            secondCheckBox = itemView.findViewById(R.id.cell_osm_category_checkbox_two);
        } else {
            nameView = itemView.findViewById(R.id.cell_osm_category_checkbox);
        }
        View.OnClickListener rowListener = v -> listener.onItemClick(getAdapterPosition(), itemView, nameView, checkBox, secondCheckBox);
        itemView.setOnClickListener(rowListener);
        if (nameView != text) {
            nameView.setOnClickListener(rowListener);
        }
        if (configurationView != null) {
            View.OnClickListener configurationListener =
                    crossing ? firstClickListener : transport ? secondClickListener : peopleCrossings ? thirdClickListener : null;
            configurationView.setOnClickListener(configurationListener);
        }
    }
}
