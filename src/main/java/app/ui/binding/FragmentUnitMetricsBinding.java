/*
 * Binds a unit settings screen inside a ScrollView root. It holds seven VibratingRadioButtons for
 * distance and speed units plus two TextViews, distanceText and velocityText. inflate builds the
 * tree and passes it to bind. bind resolves the nine views in order, all radio buttons first, and
 * builds the binding only when each one exists. Fields are final and set once by the private
 * constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingasistantmove.widget.VibratingRadioButton;
import pl.com.tt.seeingassistantmove.R;

public final class FragmentUnitMetricsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final VibratingRadioButton feetsRadioButton;

  @NonNull
  public final VibratingRadioButton imperialRadioButton;

  @NonNull
  public final VibratingRadioButton imperialSpeedRadioButton;

  @NonNull
  public final VibratingRadioButton knotSpeedRadioButton;

  @NonNull
  public final VibratingRadioButton metricsRadioButton;

  @NonNull
  public final VibratingRadioButton metricsSpeedRadioButton;

  @NonNull
  public final VibratingRadioButton nauticalSpeedRadioButton;

  @NonNull
  public final TextView distanceText;

  @NonNull
  public final TextView velocityText;

  private FragmentUnitMetricsBinding(@NonNull ScrollView rootView,
      @NonNull VibratingRadioButton feetsRadioButton,
      @NonNull VibratingRadioButton imperialRadioButton,
      @NonNull VibratingRadioButton imperialSpeedRadioButton,
      @NonNull VibratingRadioButton knotSpeedRadioButton,
      @NonNull VibratingRadioButton metricsRadioButton,
      @NonNull VibratingRadioButton metricsSpeedRadioButton,
      @NonNull VibratingRadioButton nauticalSpeedRadioButton, @NonNull TextView distanceText,
      @NonNull TextView velocityText) {
    this.rootView = rootView;
    this.feetsRadioButton = feetsRadioButton;
    this.imperialRadioButton = imperialRadioButton;
    this.imperialSpeedRadioButton = imperialSpeedRadioButton;
    this.knotSpeedRadioButton = knotSpeedRadioButton;
    this.metricsRadioButton = metricsRadioButton;
    this.metricsSpeedRadioButton = metricsSpeedRadioButton;
    this.nauticalSpeedRadioButton = nauticalSpeedRadioButton;
    this.distanceText = distanceText;
    this.velocityText = velocityText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUnitMetricsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent provides layout params while attachToRoot stays false. Attaching happens only in the
    // addView below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_unit_metrics, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUnitMetricsBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    // id is reassigned before every lookup, so a break leaves it on the failing view. For example,
    // if velocityText is absent, all seven radio buttons and distanceText were found, and
    // settings_unit_text_velocity is reported.
    missingId: {
      id = R.id.settings_unit_feets;
      VibratingRadioButton feetsRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (feetsRadioButton == null) {
        break missingId;
      }

      id = R.id.settings_unit_imperial;
      VibratingRadioButton imperialRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (imperialRadioButton == null) {
        break missingId;
      }

      id = R.id.settings_unit_imperial_speed;
      VibratingRadioButton imperialSpeedRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (imperialSpeedRadioButton == null) {
        break missingId;
      }

      id = R.id.settings_unit_knot_speed;
      VibratingRadioButton knotSpeedRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (knotSpeedRadioButton == null) {
        break missingId;
      }

      id = R.id.settings_unit_metrics;
      VibratingRadioButton metricsRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (metricsRadioButton == null) {
        break missingId;
      }

      id = R.id.settings_unit_metrics_speed;
      VibratingRadioButton metricsSpeedRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (metricsSpeedRadioButton == null) {
        break missingId;
      }

      // The nauticalSpeedRadioButton field is read from settings_unit_nauctical_speed. Keep this
      // id exactly as written, since the lookup must match the layout's id.
      id = R.id.settings_unit_nauctical_speed;
      VibratingRadioButton nauticalSpeedRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (nauticalSpeedRadioButton == null) {
        break missingId;
      }

      id = R.id.settings_unit_text_distance;
      TextView distanceText = ViewBindings.findChildViewById(rootView, id);
      if (distanceText == null) {
        break missingId;
      }

      id = R.id.settings_unit_text_velocity;
      TextView velocityText = ViewBindings.findChildViewById(rootView, id);
      if (velocityText == null) {
        break missingId;
      }

      // Seven parameters share the VibratingRadioButton type, so the compiler cannot check their
      // order against the constructor. A swap would bind the wrong button without any error. The
      // ScrollView cast also rejects any other root type.
      return new FragmentUnitMetricsBinding((ScrollView) rootView, feetsRadioButton,
          imperialRadioButton, imperialSpeedRadioButton, knotSpeedRadioButton, metricsRadioButton,
          metricsSpeedRadioButton, nauticalSpeedRadioButton, distanceText, velocityText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
