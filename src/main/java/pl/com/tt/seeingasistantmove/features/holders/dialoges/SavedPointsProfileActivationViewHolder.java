package pl.com.tt.seeingasistantmove.features.holders.dialoges;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import pl.com.tt.seeingassistantmove.R;

/**
 * Holds one RecyclerView row with a single TextView bound by ButterKnife and exposes it through
 * getTextView.
 */
public class SavedPointsProfileActivationViewHolder extends RecyclerView.ViewHolder {

    private final Unbinder unbinder;

    @BindView(R.id.cell_textview)
    TextView mTextView;

    public SavedPointsProfileActivationViewHolder(View itemView) {
        super(itemView);
        unbinder = ButterKnife.bind(this, itemView);
    }

    /**
     * Returns null after the binding's unbind has run.
     */
    public TextView getTextView() {
        return mTextView;
    }
}
