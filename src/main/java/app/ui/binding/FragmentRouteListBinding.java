/*
 * Gives a screen rooted in a LinearLayout direct fields for its RecyclerView and its EditText.
 * Callers get an instance from inflate, which inflates the layout and delegates to bind, or by
 * calling bind on an existing root. bind fails with a NullPointerException naming the first absent
 * child id.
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

public final class FragmentRouteListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView routeListRecyclerview;

  @NonNull
  public final EditText routesListSearchEditext;

  private FragmentRouteListBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView routeListRecyclerview, @NonNull EditText routesListSearchEditext) {
    this.rootView = rootView;
    this.routeListRecyclerview = routeListRecyclerview;
    this.routesListSearchEditext = routesListSearchEditext;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRouteListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the root's own layout attributes have no container to apply
    // to. Callers who will add the view to a known container should use the three-argument form.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRouteListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_route_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRouteListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.route_list_recyclerview;
      RecyclerView routeListRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (routeListRecyclerview == null) {
        break missingId;
      }

      id = R.id.routes_list_search_editext;
      EditText routesListSearchEditext = ViewBindings.findChildViewById(rootView, id);
      if (routesListSearchEditext == null) {
        break missingId;
      }

      // This is reached only when both lookups returned non-null, so the public final fields are
      // never null. The cast requires the layout's root to be a LinearLayout.
      return new FragmentRouteListBinding((LinearLayout) rootView, routeListRecyclerview,
          routesListSearchEditext);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
