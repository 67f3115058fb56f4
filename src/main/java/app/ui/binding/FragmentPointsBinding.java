/*
 * Binds a points menu made of a LinearLayout root holding ten Buttons. inflate builds the layout
 * and calls bind, which looks up each button by id in a fixed sequence. The binding is constructed
 * only when all ten are present. Fields are final and assigned once in the private constructor, so
 * none of them is ever null in a returned binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingassistantmove.R;

public final class FragmentPointsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button foursquareButton;

  @NonNull
  public final Button addControlPointButton;

  @NonNull
  public final Button databaseToImportButton;

  @NonNull
  public final Button favoritePointsButton;

  @NonNull
  public final Button talneNexButton;

  @NonNull
  public final Button pointsDatabaseButton;

  @NonNull
  public final Button registerRouteButton;

  @NonNull
  public final Button routeListsButton;

  @NonNull
  public final Button savedPointsButton;

  @NonNull
  public final Button shortcutsButton;

  private FragmentPointsBinding(@NonNull LinearLayout rootView, @NonNull Button foursquareButton,
      @NonNull Button addControlPointButton, @NonNull Button databaseToImportButton,
      @NonNull Button favoritePointsButton, @NonNull Button talneNexButton,
      @NonNull Button pointsDatabaseButton, @NonNull Button registerRouteButton,
      @NonNull Button routeListsButton, @NonNull Button savedPointsButton,
      @NonNull Button shortcutsButton) {
    this.rootView = rootView;
    this.foursquareButton = foursquareButton;
    this.addControlPointButton = addControlPointButton;
    this.databaseToImportButton = databaseToImportButton;
    this.favoritePointsButton = favoritePointsButton;
    this.talneNexButton = talneNexButton;
    this.pointsDatabaseButton = pointsDatabaseButton;
    this.registerRouteButton = registerRouteButton;
    this.routeListsButton = routeListsButton;
    this.savedPointsButton = savedPointsButton;
    this.shortcutsButton = shortcutsButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPointsBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no container layout params and stays detached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPointsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent lets the inflater create fitting layout params without attaching. The addView below
    // does the attaching and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_points, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPointsBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // id is assigned before every lookup, so after a break it holds the first failing id. If, say,
    // routeListsButton is absent, seven buttons were already found, and the error names
    // points_route_lists_btn.
    missingId: {
      id = R.id.main_foursquare_btn;
      Button foursquareButton = ViewBindings.findChildViewById(rootView, id);
      if (foursquareButton == null) {
        break missingId;
      }

      id = R.id.points_add_control_point_btn;
      Button addControlPointButton = ViewBindings.findChildViewById(rootView, id);
      if (addControlPointButton == null) {
        break missingId;
      }

      id = R.id.points_database_to_import_btn;
      Button databaseToImportButton = ViewBindings.findChildViewById(rootView, id);
      if (databaseToImportButton == null) {
        break missingId;
      }

      id = R.id.points_favorite_points_btn;
      Button favoritePointsButton = ViewBindings.findChildViewById(rootView, id);
      if (favoritePointsButton == null) {
        break missingId;
      }

      // The talneNexButton field is filled from the points_last_monitored_btn id, so the field
      // name does not match the id it comes from. Search by this id when locating the view in the
      // layout.
      id = R.id.points_last_monitored_btn;
      Button talneNexButton = ViewBindings.findChildViewById(rootView, id);
      if (talneNexButton == null) {
        break missingId;
      }

      id = R.id.points_points_database_btn;
      Button pointsDatabaseButton = ViewBindings.findChildViewById(rootView, id);
      if (pointsDatabaseButton == null) {
        break missingId;
      }

      id = R.id.points_register_route_btn;
      Button registerRouteButton = ViewBindings.findChildViewById(rootView, id);
      if (registerRouteButton == null) {
        break missingId;
      }

      id = R.id.points_route_lists_btn;
      Button routeListsButton = ViewBindings.findChildViewById(rootView, id);
      if (routeListsButton == null) {
        break missingId;
      }

      id = R.id.points_saved_points_btn;
      Button savedPointsButton = ViewBindings.findChildViewById(rootView, id);
      if (savedPointsButton == null) {
        break missingId;
      }

      id = R.id.points_shortcuts_btn;
      Button shortcutsButton = ViewBindings.findChildViewById(rootView, id);
      if (shortcutsButton == null) {
        break missingId;
      }

      // The argument order must follow the constructor's parameter list. All ten are Buttons, so
      // swapping two would still compile but silently wire the wrong views.
      return new FragmentPointsBinding((LinearLayout) rootView, foursquareButton,
          addControlPointButton, databaseToImportButton, favoritePointsButton,
          talneNexButton, pointsDatabaseButton, registerRouteButton, routeListsButton,
          savedPointsButton, shortcutsButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
