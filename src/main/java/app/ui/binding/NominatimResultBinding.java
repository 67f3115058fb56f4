/*
 * Binds the search results layout, a button and a RecyclerView under a RelativeLayout root, to
 * final fields. The inflate overloads create the view without the inflater attaching it and pass
 * it to bind, which throws naming the first required child it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingassistantmove.R;

public final class NominatimResultBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button searchMoreButton;

  @NonNull
  public final RecyclerView nominatimRecyclerView;

  private NominatimResultBinding(@NonNull RelativeLayout rootView, @NonNull Button searchMoreButton,
      @NonNull RecyclerView nominatimRecyclerView) {
    this.rootView = rootView;
    this.searchMoreButton = searchMoreButton;
    this.nominatimRecyclerView = nominatimRecyclerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NominatimResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NominatimResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView below rather than by the inflater; attachToParent true with a
    // null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_nominatim_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NominatimResultBinding bind(@NonNull View rootView) {
    // Set before each lookup; after a break it holds the id that failed, for example the
    // RecyclerView's id if only the button was found.
    int id;
    missingId: {
      id = R.id.button_search_more;
      Button searchMoreButton = ViewBindings.findChildViewById(rootView, id);
      if (searchMoreButton == null) {
        break missingId;
      }

      id = R.id.nominatim_recyclerview;
      RecyclerView nominatimRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (nominatimRecyclerView == null) {
        break missingId;
      }

      // The RelativeLayout cast runs last, so a root of another type throws ClassCastException
      // here, after both children were found.
      return new NominatimResultBinding((RelativeLayout) rootView, searchMoreButton,
          nominatimRecyclerView);
    }
    // Converts the failing id to its resource name, which becomes part of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
