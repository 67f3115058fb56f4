/*
 * Holds one RecyclerView row with a CheckBox bound by ButterKnife and reports each checked-state
 * change to an OnSelectionChangedListener together with the row's adapter position. The listener
 * is captured from the constructor argument and not kept in a field.
 */
package pl.com.tt.seeingasistantmove.features.holders.dialoges;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import pl.com.tt.seeingassistantmove.R;

import app.info.OnSelectionChangedListener;

public class DialogAutoloadBasesViewHolder extends RecyclerView.ViewHolder {

    private final Unbinder unbinder;

    @BindView(R.id.cell_autoload_bases_checkbox)
    public CheckBox databaseCheckbox;

    public DialogAutoloadBasesViewHolder(View itemView, OnSelectionChangedListener listener) {
        super(itemView);
        // The bind must run before the next line, because databaseCheckbox is null until
        // ButterKnife sets it.
        unbinder = ButterKnife.bind(this, itemView);
        // Fires on every checked change, including ones made by code such as setChecked while an
        // adapter binds a recycled row.
        databaseCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The position is read when the change happens, so a recycled holder reports its
                // current row; it can be RecyclerView.NO_POSITION (-1) while a layout update is
                // pending.
                listener.onSelectionChanged(isChecked, getAdapterPosition());
            }
        });
    }
}
