/*
 * Holds one RecyclerView row whose name view is bound by ButterKnife, and reports a tap on that
 * view through the nested ClickListener with the layout position and the whole row view.
 */
package pl.com.tt.seeingasistantmove.features.holders.dialoges;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import pl.com.tt.seeingassistantmove.R;

public class DialogCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final Unbinder unbinder;

    @BindView(R.id.cell_osm_category_checkbox)
    public TextView name;
    public ClickListener listener;

    public DialogCategoryViewHolder(View itemView, ClickListener listener) {
        super(itemView);
        unbinder = ButterKnife.bind(this, itemView);
        this.listener = listener;
        // Only the name view takes clicks, yet onClick still passes the whole row view to the
        // listener.
        name.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Layout position, which can differ from the adapter position while updates are pending.
        listener.onItemClick(getLayoutPosition(), itemView);
    }

    /**
     * Callback for a tap on the name; position is the layout position and v is the row view.
     */
    public interface ClickListener {
        void onItemClick(int position, View v);
    }
}
