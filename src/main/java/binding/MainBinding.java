/*
 * Holds the views of the main layout, looked up once, as final fields. inflate builds the layout
 * and passes the root to bind, which finds each required child by ID. The first missing one ends
 * the search with a NullPointerException naming its resource. The drawer root doubles as the
 * drawerLayout field, and the app bar is wrapped in its own ToolbarBinding.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import app.ui.binding.ToolbarBinding;
import pl.com.tt.seeingassistantmove.R;

/**
 * Binding of layout main: the drawer, the toolbar, the inline secondary menu and the pager.
 */
public final class MainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final ToolbarBinding appBar;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final LinearLayout main;

  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final FrameLayout secondaryMenuContainer;

  @NonNull
  public final ViewPager viewPager;

  private MainBinding(@NonNull DrawerLayout rootView, @NonNull ToolbarBinding appBar,
      @NonNull DrawerLayout drawerLayout, @NonNull LinearLayout main,
      @NonNull NavigationView navigationView, @NonNull FrameLayout secondaryMenuContainer,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.drawerLayout = drawerLayout;
    this.main = main;
    this.navigationView = navigationView;
    this.secondaryMenuContainer = secondaryMenuContainer;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The layout is always inflated without attaching, so it still gets layout params from parent,
    // and then it is added by hand; attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID in id before looking it up, so breaking out of the block leaves id
    // naming the view that was missing.
    missingId: {
      id = R.id.app_bar;
      View appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // The app bar is an included layout, so its children are bound by ToolbarBinding.
      ToolbarBinding binding_appBar = ToolbarBinding.bind(appBar);

      // The drawer is the root itself and needs no lookup; a root of any other type fails this
      // cast.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.main;
      LinearLayout main = ViewBindings.findChildViewById(rootView, id);
      if (main == null) {
        break missingId;
      }

      id = R.id.navigation_left_menu_view;
      NavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      id = R.id.action_drawer_view;
      FrameLayout secondaryMenuContainer = ViewBindings.findChildViewById(rootView, id);
      if (secondaryMenuContainer == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new MainBinding((DrawerLayout) rootView, binding_appBar, drawerLayout, main,
          navigationView, secondaryMenuContainer, viewPager);
    }
    // getResourceName gives the full resource name of the missing ID, with package, type and entry
    // name, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
