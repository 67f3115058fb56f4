/*
 * Presents map options as four switches, each writing a boolean preference the moment it toggles,
 * plus an OK button that notifies a TitledScreen callback and closes. newInstance stores the
 * callback in the arguments as a Serializable. onViewCreated binds the views, reads the callback
 * back and restores each switch from preferences, with three defaulting to on and night mode to
 * off. onStart stretches the window to full width, and onDestroyView releases the bindings made in
 * onViewCreated.
 */
package pl.com.tt.seeingasistantmove.dialoges;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import pl.com.tt.seeingasistantmove.utils.PrefsUtils;
import pl.com.tt.seeingassistantmove.R;

import callbacks.TitledScreen;

public class MapSettingsDialog extends DialogFragment {

    @BindView(R.id.map_settings_dialog_geocoding_switch) Switch mGeocodingOnTapSwitch;
    @BindView(R.id.map_settings_dialog_point_geocoding_switch) Switch mPointGeocodingOnTapSwitch;
    @BindView(R.id.map_settings_dialog_track_position_switch) Switch mTrackPositionSwitch;
    @BindView(R.id.map_settings_night_mode_switch) Switch mNightModeSwitch;
    private TitledScreen callback ;

    private Unbinder unbinder;

    public static MapSettingsDialog newInstance(TitledScreen titledScreen) {
        Bundle args = new Bundle();
        args.putSerializable("CALLBACK",titledScreen);
        MapSettingsDialog fragment = new MapSettingsDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @OnCheckedChanged(R.id.map_settings_dialog_geocoding_switch)
    public void onGeocodingChanged(boolean isChecked) {
        // The key spelling must match the one read in onViewCreated, or the saved state will not
        // be restored.
        PrefsUtils.putBoolean("GEOCODNG_ON_TAP", isChecked);
    }

    @OnCheckedChanged(R.id.map_settings_dialog_point_geocoding_switch)
    public void onPointGeocodingChanged(boolean isChecked) {
        PrefsUtils.putBoolean("POINT_GEOCODNG_ON_TAP", isChecked);
    }

    @OnCheckedChanged(R.id.map_settings_dialog_track_position_switch)
    public void onTrackPositionChanged(boolean isChecked) {
        PrefsUtils.putBoolean("TRACK_POSITION", isChecked);
    }

    @OnCheckedChanged(R.id.map_settings_night_mode_switch)
    public void oNightModeChanged(boolean isChecked) {
        PrefsUtils.putBoolean("NIGHT_MODE", isChecked);
    }



    @OnClick(R.id.map_settings_dialog_ok_btn)
    public void onOkBtnClick() {
        // The switch preferences are already stored when the callback runs, since each toggle
        // writes immediately; dismiss() follows the notification.
        callback.onMapSettingsChanged();
        dismiss();
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map_settings_dialog, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the switch fields and detaches their listeners once the view hierarchy is gone;
        // binding is redone in onViewCreated if the view is recreated.
        unbinder.unbind();
    }

    @Override
    public void onStart() {
        super.onStart();
        // safety check
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // MATCH_PARENT width with WRAP_CONTENT height makes the dialog span the screen width
            // while sizing to its content.
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views exist only after onCreateView inflates the layout, so binding happens here rather
        // than in onCreateDialog.
        unbinder = ButterKnife.bind(this, view);
        if(getArguments() != null) {
            callback = (TitledScreen) getArguments().getSerializable("CALLBACK");
        }

        // The listeners are already attached, so setChecked fires onCheckedChanged whenever it
        // changes the state, writing the shown value back; an unset key can thus end up stored
        // with its default.
        mGeocodingOnTapSwitch.setChecked(PrefsUtils.getBoolean("GEOCODNG_ON_TAP", true));
        mPointGeocodingOnTapSwitch.setChecked(PrefsUtils.getBoolean("POINT_GEOCODNG_ON_TAP", true));
        mTrackPositionSwitch.setChecked(PrefsUtils.getBoolean("TRACK_POSITION", true));
        mNightModeSwitch.setChecked(PrefsUtils.getBoolean("NIGHT_MODE", false));
    }
}
