/*
 * Binds one list row to one of four layouts chosen by the constructor flags, and exposes its text
 * views as public fields so an adapter can fill them after construction. Clicks on the whole row
 * go to onClick. In the checkbox layout, clicks on the address text go there too. onClick reports
 * the layout position, the row, the address view and the checkbox to the ItemClickListener; the
 * checkbox is null outside the checkbox layout. The checkbox layout also mirrors one stored
 * boolean preference.
 */
package app.list;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.CellOsmCategoryBinding;
import app.ui.binding.OsmCategoryCellBinding;
import app.ui.binding.OsmCategoryRowBinding;

import pl.com.tt.seeingasistantmove.utils.PrefsUtils;

public class AddressViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Only one of these three bindings is set per holder, depending on which constructor branch
     * ran; the other two stay null.
     */
    private OsmCategoryRowBinding checkBinding = null;
    private OsmCategoryCellBinding poiBinding = null;
    private CellOsmCategoryBinding headerBinding = null;

    public ItemClickListener clickListener;
    /**
     * Every branch assigns this field, so onClick always has an address view to pass on.
     */
    public TextView addressView;
    @Nullable
    public TextView titleView = null;
    /**
     * Set only in the distance layout and null in all others, even though it is not marked
     * Nullable.
     */
    public TextView distanceView = null;
    @Nullable
    public TextView countView = null;
    @Nullable
    public CheckBox checkBox = null;

    public AddressViewHolder(View itemView, boolean header, boolean title, boolean distance, boolean subtitle, ItemClickListener clickListener,
                             View.OnClickListener listener, View.OnClickListener distanceClick, View.OnClickListener subtitleClick, View.OnClickListener countClick, View.OnClickListener expandClick) {
        super(itemView);
        this.clickListener = clickListener;
        itemView.setOnClickListener(this);

        // The flags are tested in the order title, header, distance, subtitle, and the first true
        // one wins. For example, title and header both true give the title layout. The title,
        // header and subtitle branches bind the same layout and differ only in which click
        // listener goes on titleView.
        if (title) {
            poiBinding = OsmCategoryCellBinding.bind(itemView);
            addressView = poiBinding.checkbox;
            titleView = poiBinding.subcategory;
            titleView.setOnClickListener(listener);
        } else if (header) {
            poiBinding = OsmCategoryCellBinding.bind(itemView);
            addressView = poiBinding.checkbox;
            titleView = poiBinding.subcategory;
            titleView.setOnClickListener(expandClick);
        } else if (distance) {
            // This layout's views are named as checkboxes but are used here as the distance and
            // count text views.
            headerBinding = CellOsmCategoryBinding.bind(itemView);
            addressView = headerBinding.cellOsmCategorySubcategory;
            distanceView = headerBinding.cellOsmCategoryCheckbox;
            distanceView.setOnClickListener(distanceClick);
            this.countView = headerBinding.cellOsmCategorySecondCheckbox;
            countView.setOnClickListener(countClick);
        } else if (subtitle) {
            poiBinding = OsmCategoryCellBinding.bind(itemView);
            addressView = poiBinding.checkbox;
            titleView = poiBinding.subcategory;
            titleView.setOnClickListener(subtitleClick);
        } else {
            // Used when all four flags are false.
            checkBinding = OsmCategoryRowBinding.bind(itemView);
            addressView = checkBinding.categoryText;
            checkBox = checkBinding.checkbox;

            // The box starts from the "poi_address" preference, or true when it is unset. It is
            // set before the listener is attached, so this initial setChecked does not write the
            // preference back.
            checkBox.setChecked(PrefsUtils.getBoolean("poi_address", true));
            checkBox.setOnCheckedChangeListener((v, b) -> onAddressChecked(v, b));
            // Tapping the text is reported exactly like tapping the row.
            addressView.setOnClickListener(this);
        }
    }

    /**
     * Every toggle is written straight to the one "poi_address" preference, so all checkbox rows
     * share a single stored value.
     */
    private static void onAddressChecked(CompoundButton buttonView, boolean isChecked) {
        PrefsUtils.putBoolean("poi_address", isChecked);
    }

    @Override
    public void onClick(View view) {
        // checkBox is null here for every layout except the checkbox one.
        clickListener.onItemClick(getLayoutPosition(), itemView, addressView, checkBox);
    }

    public interface ItemClickListener {
        void onItemClick(int position, View itemView, TextView view, @Nullable CheckBox checkBox);
    }
}
