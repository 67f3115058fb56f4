/*
 * Holds one subcategory row of a RecyclerView: ButterKnife fills the CheckBox, and a tap on it
 * reaches the SubcategoryClickListener with the row's layout position, the box's checked state and
 * the row view.
 */
package pl.com.tt.seeingasistantmove.features.holders.osm;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import pl.com.tt.seeingassistantmove.R;

public class UserOSMSubcategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public interface SubcategoryClickListener {
        void onSubcategoryClicked(int position, boolean checked, View view);
    }

    @BindView(R.id.cell_user_defined_osm_subcategory_checkbox)
    public CheckBox mSubcategory;

    private SubcategoryClickListener listener;
    private final Unbinder unbinder;

    public UserOSMSubcategoryViewHolder(View itemView, SubcategoryClickListener listener) {
        super(itemView);

        this.unbinder = ButterKnife.bind(this, itemView);
        this.listener = listener;
        // The listener sits on the CheckBox, not on itemView, so taps elsewhere on the row are not
        // reported.
        mSubcategory.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // CheckBox toggles its state before calling onClick, so isChecked here is the state after
        // the tap.
        listener.onSubcategoryClicked(getLayoutPosition(), mSubcategory.isChecked(), itemView);
    }
}
