/*
 * Inflates fragment_database_list and resolves its search EditText and RecyclerView into final
 * fields, with the LinearLayout root returned by getRoot. Both inflate overloads end in bind,
 * which finds the two views in order and throws if either is absent.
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

/**
 * Binds fragment_database_list: the search field above the list of databases.
 */
public final class DatabaseListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText searchEditText;

  @NonNull
  public final RecyclerView recyclerView;

  private DatabaseListBinding(@NonNull LinearLayout rootView, @NonNull EditText searchEditText,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.searchEditText = searchEditText;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DatabaseListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes from the XML are not turned into params,
    // and the caller must add the view to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatabaseListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_database_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatabaseListBinding bind(@NonNull View rootView) {
    // id holds the last id tried, so after a break it names the view that was not found.
    int id;
    missingId: {
      id = R.id.database_list_search;
      EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.database_list_recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      // Example: if the search field is found but the list is not, id is
      // database_list_recycler_view at the break and the message ends with that resource name.
      if (recyclerView == null) {
        break missingId;
      }

      return new DatabaseListBinding((LinearLayout) rootView, searchEditText, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
