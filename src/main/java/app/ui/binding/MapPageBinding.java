package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.getbase.floatingactionbutton.FloatingActionButton;

import pl.com.tt.seeingasistantmove.widget.map.FixedMapView;
import pl.com.tt.seeingassistantmove.R;

public final class MapPageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView fragmentMapCopyright;

  @NonNull
  public final FloatingActionButton mapPageLocationBtn;

  /**
   * Typed as FixedMapView, so the view under map_page_map must be of that class.
   * findChildViewById's generic result is cast on assignment, and a view of another class would
   * throw ClassCastException.
   */
  @NonNull
  public final FixedMapView mapPageMap;

  @NonNull
  public final FloatingActionButton mapPageSettingsBtn;

  private MapPageBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView fragmentMapCopyright,
      @NonNull FloatingActionButton mapPageLocationBtn,
      @NonNull FixedMapView mapPageMap,
      @NonNull FloatingActionButton mapPageSettingsBtn) {
    this.rootView = rootView;
    this.fragmentMapCopyright = fragmentMapCopyright;
    this.mapPageLocationBtn = mapPageLocationBtn;
    this.mapPageMap = mapPageMap;
    this.mapPageSettingsBtn = mapPageSettingsBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so the returned view is the RelativeLayout root that bind casts. When
    // attachToParent is true, parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.fragment_map_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapPageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.fragment_map_copyright;
      TextView fragmentMapCopyright = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMapCopyright == null) {
        break missingId;
      }

      id = R.id.map_page_location_btn;
      FloatingActionButton mapPageLocationBtn = ViewBindings.findChildViewById(rootView, id);
      if (mapPageLocationBtn == null) {
        break missingId;
      }

      id = R.id.map_page_map;
      FixedMapView mapPageMap = ViewBindings.findChildViewById(rootView, id);
      if (mapPageMap == null) {
        break missingId;
      }

      id = R.id.map_page_settings_btn;
      FloatingActionButton mapPageSettingsBtn = ViewBindings.findChildViewById(rootView, id);
      if (mapPageSettingsBtn == null) {
        break missingId;
      }

      // Reached only when all four lookups found a view; getRoot later returns the same
      // RelativeLayout that is cast here.
      return new MapPageBinding((RelativeLayout) rootView, fragmentMapCopyright, mapPageLocationBtn,
          mapPageMap, mapPageSettingsBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
