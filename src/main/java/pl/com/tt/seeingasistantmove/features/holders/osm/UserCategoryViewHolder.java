/*
 * Holds one row of a category list in a RecyclerView: ButterKnife fills the name TextView, and a
 * tap anywhere on the row reaches the CategoryClickListener with the row's layout position and
 * view.
 */
package pl.com.tt.seeingasistantmove.features.holders.osm;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import pl.com.tt.seeingassistantmove.R;

public class UserCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


    public interface CategoryClickListener {
        void onCategoryClicked(int position, View view);
    }

    @BindView(R.id.cell_user_category_name)
    public TextView name;
    public CategoryClickListener listener;
    private final Unbinder unbinder;

    public UserCategoryViewHolder(View itemView, CategoryClickListener listener) {
        super(itemView);

        unbinder = ButterKnife.bind(this, itemView);
        this.listener = listener;
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The listener is not null-checked, so a holder built with a null listener throws on its
        // first tap.
        listener.onCategoryClicked(getLayoutPosition(), itemView);
    }
}
