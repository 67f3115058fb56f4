/*
 * Builds a holder of typed references into the fragment_more_applications layout, whose root is a
 * ScrollView holding four buttons. Both inflate overloads create the tree and pass it to bind,
 * which resolves each button by id and hands them to the private constructor; a missing one ends
 * binding with a NullPointerException naming its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingassistantmove.R;

public final class FragmentMoreApplicationsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button echovisButton;

  @NonNull
  public final Button echovisGameButton;

  @NonNull
  public final Button echovisStreetButton;

  @NonNull
  public final Button saHomeButton;

  private FragmentMoreApplicationsBinding(@NonNull ScrollView rootView,
      @NonNull Button echovisButton, @NonNull Button echovisGameButton,
      @NonNull Button echovisStreetButton, @NonNull Button saHomeButton) {
    this.rootView = rootView;
    this.echovisButton = echovisButton;
    this.echovisGameButton = echovisGameButton;
    this.echovisStreetButton = echovisStreetButton;
    this.saHomeButton = saHomeButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMoreApplicationsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMoreApplicationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_more_applications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMoreApplicationsBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the first missing view.
    int id;
    // The id is reassigned before every lookup so that a break leaves the failing one; with
    // echovis_btn and sa_home_btn both absent, only echovis_btn is reported.
    missingId: {
      id = R.id.echovis_btn;
      Button echovisButton = ViewBindings.findChildViewById(rootView, id);
      if (echovisButton == null) {
        break missingId;
      }

      id = R.id.echovis_game_btn;
      Button echovisGameButton = ViewBindings.findChildViewById(rootView, id);
      if (echovisGameButton == null) {
        break missingId;
      }

      id = R.id.echovis_street_btn;
      Button echovisStreetButton = ViewBindings.findChildViewById(rootView, id);
      if (echovisStreetButton == null) {
        break missingId;
      }

      id = R.id.sa_home_btn;
      Button saHomeButton = ViewBindings.findChildViewById(rootView, id);
      if (saHomeButton == null) {
        break missingId;
      }

      // Reached only when all four buttons were found; the root must be a ScrollView or the cast
      // throws.
      return new FragmentMoreApplicationsBinding((ScrollView) rootView, echovisButton,
          echovisGameButton, echovisStreetButton, saHomeButton);
    }
    // getResourceName gives the package:type/entry form of the int id for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
