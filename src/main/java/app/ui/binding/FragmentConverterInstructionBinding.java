/*
 * Binds an instruction screen whose LinearLayout root holds a WebView and a button. inflate builds
 * the tree, and bind looks up the WebView and then the button before the private constructor
 * stores them. A missing view ends bind with a NullPointerException that names its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingassistantmove.R;

public final class FragmentConverterInstructionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WebView instructionWebView;

  @NonNull
  public final Button goToConverterButton;

  private FragmentConverterInstructionBinding(@NonNull LinearLayout rootView,
      @NonNull WebView instructionWebView, @NonNull Button goToConverterButton) {
    this.rootView = rootView;
    this.instructionWebView = instructionWebView;
    this.goToConverterButton = goToConverterButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConverterInstructionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConverterInstructionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. The view is attached by the addView below, so
    // attachToParent true with a null parent cannot work.
    View root = inflater.inflate(R.layout.fragment_converter_instruction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConverterInstructionBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.converter_instruction_webview;
      WebView instructionWebView = ViewBindings.findChildViewById(rootView, id);
      if (instructionWebView == null) {
        break missingId;
      }

      // This is reached only after the WebView was found. If only the button is absent, id now
      // holds go_to_converter_btn, and that is the name reported.
      id = R.id.go_to_converter_btn;
      Button goToConverterButton = ViewBindings.findChildViewById(rootView, id);
      if (goToConverterButton == null) {
        break missingId;
      }

      // The LinearLayout cast also checks the root type, so a different root class throws
      // ClassCastException here.
      return new FragmentConverterInstructionBinding((LinearLayout) rootView, instructionWebView,
          goToConverterButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
