/*
 * Binds the fragment_about layout, a LinearLayout root with one text view and three buttons, each
 * exposed as a final public field. Callers either inflate, which builds the view tree and then
 * binds it, or call bind on a tree they already hold. bind checks the four ids in a fixed order.
 * It succeeds only when all are found and otherwise fails with the name of the first absent one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingassistantmove.R;

public final class FragmentAboutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView aboutContentText;

  @NonNull
  public final Button aboutEmailBtn;

  @NonNull
  public final Button aboutThirdPartiesBtn;

  @NonNull
  public final Button aboutWebsiteBtn;

  private FragmentAboutBinding(@NonNull LinearLayout rootView, @NonNull TextView aboutContentText,
      @NonNull Button aboutEmailBtn, @NonNull Button aboutThirdPartiesBtn,
      @NonNull Button aboutWebsiteBtn) {
    this.rootView = rootView;
    this.aboutContentText = aboutContentText;
    this.aboutEmailBtn = aboutEmailBtn;
    this.aboutThirdPartiesBtn = aboutThirdPartiesBtn;
    this.aboutWebsiteBtn = aboutWebsiteBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument inflate with a null parent and no attaching.
   */
  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only so it can build layout params; the view is added by hand
    // below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAboutBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.about_content_text;
      TextView aboutContentText = ViewBindings.findChildViewById(rootView, id);
      if (aboutContentText == null) {
        break missingId;
      }

      id = R.id.about_email_btn;
      Button aboutEmailBtn = ViewBindings.findChildViewById(rootView, id);
      if (aboutEmailBtn == null) {
        break missingId;
      }

      id = R.id.about_third_parties_btn;
      Button aboutThirdPartiesBtn = ViewBindings.findChildViewById(rootView, id);
      if (aboutThirdPartiesBtn == null) {
        break missingId;
      }

      id = R.id.about_website_btn;
      Button aboutWebsiteBtn = ViewBindings.findChildViewById(rootView, id);
      if (aboutWebsiteBtn == null) {
        break missingId;
      }

      // The three Button arguments share a type, so only their position in this call decides which
      // field holds which button; a reordering would still compile but mislabel them. The cast
      // needs a LinearLayout root.
      return new FragmentAboutBinding((LinearLayout) rootView, aboutContentText, aboutEmailBtn,
          aboutThirdPartiesBtn, aboutWebsiteBtn);
    }
    // When both about_content_text and about_website_btn are absent, only about_content_text is
    // named, because it is checked first and the break skips every later lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
