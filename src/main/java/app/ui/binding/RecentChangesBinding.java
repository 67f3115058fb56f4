/*
 * Inflates or binds the recent_changes layout and exposes its WebView as a typed field. Both
 * inflate methods end in bind, the only place the child lookup happens; bind casts the root to
 * LinearLayout and throws a NullPointerException naming the missing resource when the WebView is
 * not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingassistantmove.R;

/**
 * Holds the single WebView of recent_changes; bind returns only when recent_changes_web_view is
 * found under a LinearLayout root.
 */
public final class RecentChangesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WebView recentChangesWebView;

  private RecentChangesBinding(@NonNull LinearLayout rootView, @NonNull WebView recentChangesWebView) {
    this.rootView = rootView;
    this.recentChangesWebView = recentChangesWebView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecentChangesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecentChangesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters; attaching is done by addView below, so
    // attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.recent_changes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecentChangesBinding bind(@NonNull View rootView) {
    // The required view is looked up; if it is missing, it is reported by its id.
    int id;
    missingId: {
      id = R.id.recent_changes_web_view;
      WebView recentChangesWebView = ViewBindings.findChildViewById(rootView, id);
      if (recentChangesWebView == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with a ClassCastException.
      return new RecentChangesBinding((LinearLayout) rootView, recentChangesWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with the full resource name from getResourceName, in package:type/entry
    // form.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
