/*
 * Binds the headerTV field of the voice-command section holder to its TextView in the inflated
 * section layout, and nulls it again on unbind.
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
 * VoiceCommandsAdapter's HeaderViewHolder Binding class, using ButterKnife. Auto-generated.
 *
 */
public class VoiceCommandsAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private VoiceCommandsAdapter.HeaderViewHolder target;

  @UiThread
  public VoiceCommandsAdapter$HeaderViewHolder_ViewBinding(VoiceCommandsAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    // Throws if the section layout has no view with this id, so a layout edit shows up on the
    // first header row.
    target.headerTV = Utils.findRequiredViewAsType(source, R.id.voice_list_section_tv, "field 'headerTV'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoiceCommandsAdapter.HeaderViewHolder target = this.target;
    // Only the first unbind succeeds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerTV = null;
  }
}
