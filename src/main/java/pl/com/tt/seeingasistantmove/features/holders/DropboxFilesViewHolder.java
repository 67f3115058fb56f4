/*
 * Holds one RecyclerView row with a name TextView bound by ButterKnife, and reports a tap anywhere
 * on the row to an OnItemClickListener with the row's position and view.
 */
package pl.com.tt.seeingasistantmove.features.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import pl.com.tt.seeingassistantmove.R;

import app.info.OnItemClickListener;

public class DropboxFilesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private Unbinder unbinder;

    @BindView(R.id.cell_database_list_name)
    public TextView name;
    public OnItemClickListener listener;

    public DropboxFilesViewHolder(View itemView, OnItemClickListener listener) {
        super(itemView);
        // ButterKnife.bind fills the @BindView field, so name is set before the constructor
        // returns.
        unbinder = ButterKnife.bind(this, itemView);
        this.listener = listener;
        // The whole row view takes clicks, not just the text.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // getLayoutPosition gives the position as currently laid out, which can differ from the
        // adapter position while updates are pending.
        listener.onItemClick(getLayoutPosition(), itemView);
    }
}
