/*
 * Holds one RecyclerView row whose name TextView is bound by ButterKnife, and reports a tap on the
 * row through the nested ClickListener with the layout position and row view.
 */
package pl.com.tt.seeingasistantmove.features.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import pl.com.tt.seeingassistantmove.R;

public class ProfilesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final Unbinder unbinder;

    @BindView(R.id.cell_user_category_name)
    public TextView name;
    public ClickListener listener;

    public ProfilesViewHolder(View itemView, ClickListener listener) {
        super(itemView);
        // ButterKnife.bind sets name before the constructor goes on, so it is usable right after
        // construction.
        unbinder = ButterKnife.bind(this, itemView);
        this.listener = listener;
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Reports the layout position, which can lag the adapter position while updates are
        // pending.
        listener.onItemClick(getLayoutPosition(), itemView);
    }

    /**
     * Callback for a tap on the row; position is the layout position and v is the whole row view.
     */
    public interface ClickListener {
        void onItemClick(int position, View v);
    }
}
