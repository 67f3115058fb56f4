/*
 * Builds a holder for the fragment_sounds_help layout, a FrameLayout root with one RecyclerView.
 * The sole inflate overload takes a parent and an attach flag and passes the new tree to bind,
 * which finds the RecyclerView by id or throws naming help_sounds_rv.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingassistantmove.R;

public final class FragmentSoundsHelpBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Only found here; the binding sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView helpSoundsList;

  private FragmentSoundsHelpBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView helpSoundsList) {
    this.rootView = rootView;
    this.helpSoundsList = helpSoundsList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSoundsHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Callers with no parent pass null and false; passing true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.fragment_sounds_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSoundsHelpBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.help_sounds_rv;
      RecyclerView helpSoundsList = ViewBindings.findChildViewById(rootView, id);
      if (helpSoundsList == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed.
      return new FragmentSoundsHelpBinding((FrameLayout) rootView, helpSoundsList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
