/*
 * Binds the fragment_search_result_tab layout, a LinearLayout root holding a RecyclerView and an
 * EditText, to a holder with typed final fields. Callers either inflate the layout here or pass an
 * inflated root to bind, which finds both children by id before it casts the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingassistantmove.R;

public final class SearchResultTabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView dialogRecyclerView;

  /**
   * This field is filled from the id dialog_search, not from an id that matches the field name, so
   * a layout change must keep that id.
   */
  @NonNull
  public final EditText searchEditText;

  private SearchResultTabBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView dialogRecyclerView, @NonNull EditText searchEditText) {
    this.rootView = rootView;
    this.dialogRecyclerView = dialogRecyclerView;
    this.searchEditText = searchEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchResultTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchResultTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_search_result_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchResultTabBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.dialog_recycler_view;
      // findChildViewById takes its return type from the assignment. A view that has this id but
      // is of another class throws ClassCastException here instead of reaching the missing-view
      // error.
      RecyclerView dialogRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (dialogRecyclerView == null) {
        break missingId;
      }

      id = R.id.dialog_search;
      EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      // Both children are required. If both are absent, only dialog_recycler_view is reported,
      // because it is checked first.
      return new SearchResultTabBinding((LinearLayout) rootView, dialogRecyclerView, searchEditText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
