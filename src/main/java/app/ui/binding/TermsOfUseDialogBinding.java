/*
 * Wraps the terms_of_use_dialog layout, whose root is itself a WebView. inflate builds it and bind
 * checks the root for null and casts it; the root and the webView field end up as the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import pl.com.tt.seeingassistantmove.R;

/**
 * ViewBinding for {@code R.layout.terms_of_use_dialog}
 */
public final class TermsOfUseDialogBinding implements ViewBinding {
  @NonNull
  private final WebView root;

  /**
   * The same WebView as root, exposed publicly so callers can use it without getRoot.
   */
  @NonNull
  public final WebView webView;

  private TermsOfUseDialogBinding(@NonNull WebView root, @NonNull WebView webView) {
    this.root = root;
    this.webView = webView;
  }

  @Override
  @NonNull
  public WebView getRoot() {
    return root;
  }

  @NonNull
  public static TermsOfUseDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TermsOfUseDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned View as the WebView itself; a null parent with attachToParent true
    // fails at addView.
    View root = inflater.inflate(R.layout.terms_of_use_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TermsOfUseDialogBinding bind(@NonNull View rootView) {
    // There are no child lookups, so this check alone rejects a null root with the message
    // "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Throws ClassCastException if the root is not a WebView; the same reference is then stored
    // twice.
    WebView webView = (WebView) rootView;

    return new TermsOfUseDialogBinding((WebView) rootView, webView);
  }
}
