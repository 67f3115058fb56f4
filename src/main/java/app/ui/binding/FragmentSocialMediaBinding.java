/*
 * Builds a holder of typed references into the fragment_social_media layout: three buttons and a
 * TextView under a LinearLayout root. Both inflate overloads create the tree and pass it to bind,
 * which finds all four views by id before the private constructor stores them in final fields.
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

public final class FragmentSocialMediaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button facebookButton;

  @NonNull
  public final Button twitterButton;

  @NonNull
  public final Button youtubeButton;

  /**
   * Bound from the generic layout id textView; the field name infoText exists only in this class.
   */
  @NonNull
  public final TextView infoText;

  private FragmentSocialMediaBinding(@NonNull LinearLayout rootView,
      @NonNull Button facebookButton, @NonNull Button twitterButton, @NonNull Button youtubeButton,
      @NonNull TextView infoText) {
    this.rootView = rootView;
    this.facebookButton = facebookButton;
    this.twitterButton = twitterButton;
    this.youtubeButton = youtubeButton;
    this.infoText = infoText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSocialMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSocialMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, but attaching waits for the check below; attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_social_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSocialMediaBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the first missing view.
    int id;
    // Lookups stop at the first null; if the youtube button and textView are both missing, the
    // message names social_media_youtube, which is checked earlier.
    missingId: {
      id = R.id.social_media_facebook;
      Button facebookButton = ViewBindings.findChildViewById(rootView, id);
      if (facebookButton == null) {
        break missingId;
      }

      id = R.id.social_media_twitter;
      Button twitterButton = ViewBindings.findChildViewById(rootView, id);
      if (twitterButton == null) {
        break missingId;
      }

      id = R.id.social_media_youtube;
      Button youtubeButton = ViewBindings.findChildViewById(rootView, id);
      if (youtubeButton == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout, matching getRoot's return type.
      return new FragmentSocialMediaBinding((LinearLayout) rootView, facebookButton, twitterButton,
          youtubeButton, infoText);
    }
    // Runs only after a break, when id holds the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
