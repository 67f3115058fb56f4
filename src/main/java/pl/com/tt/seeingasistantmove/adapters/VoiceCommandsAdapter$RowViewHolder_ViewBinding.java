/*
 * Binds the rowTV field of the voice-command row holder to the TextView of the row layout, and
 * nulls it again on unbind.
 */
package pl.com.tt.seeingasistantmove.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.com.tt.seeingassistantmove.R;

/**
 * VoiceCommandsAdapter's RowViewHolder Binding class, using ButterKnife. Auto-generated.
 *
 */
public class VoiceCommandsAdapter$RowViewHolder_ViewBinding implements Unbinder {
  private VoiceCommandsAdapter.RowViewHolder target;

  @UiThread
  public VoiceCommandsAdapter$RowViewHolder_ViewBinding(VoiceCommandsAdapter.RowViewHolder target,
      View source) {
    this.target = target;

    // Throws when the row layout has no TextView under this id, rather than leaving rowTV null.
    target.rowTV = Utils.findRequiredViewAsType(source, R.id.voice_list_row_tv, "field 'rowTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoiceCommandsAdapter.RowViewHolder target = this.target;
    // Target is cleared below, so repeated unbinding throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rowTV = null;
  }
}
