/*
 * Shows three check boxes that mirror the stored booleans CYCLICAL_MONITORING, CYCLICAL_TRACKING
 * and CYCLICAL_DOC. onViewCreated first binds the boxes, then loads each stored value, and only
 * after that attaches the listeners. Each listener writes its preference, posts a PrefsChanged
 * event on the default EventBus and vibrates. The vibration pattern tells the user whether the
 * option was switched on or off.
 */
package app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.ui.binding.FragmentCyclicalInformationQuickSettingsBinding;

import de.greenrobot.event.EventBus;

import app.util3.NotificationsManager;

import pl.com.tt.seeingasistantmove.events.PrefsChanged;
import pl.com.tt.seeingasistantmove.utils.PrefsUtils;

public class CyclicalSettingsDialog extends DialogFragment {


    private CheckBox docBox;
    private CheckBox trackingBox;
    private CheckBox monitoringBox;

    private FragmentCyclicalInformationQuickSettingsBinding binding;

    private void bindViews() {
        docBox = binding.docCheckBox;
        trackingBox = binding.trackingCheckBox;
        monitoringBox = binding.monitoringCheckBox;
    }

    /**
     * The three toggle handlers follow the same steps. The preference is written before the event
     * is posted, so subscribers that reread preferences see the new value. An alert vibration
     * means on and a sequence vibration means off.
     */
    private static void onMonitoringToggled(CompoundButton buttonView, boolean isChecked) {
        PrefsUtils.putBoolean("CYCLICAL_MONITORING", isChecked);
        EventBus.getDefault().post(new PrefsChanged());
        if (isChecked) {
            NotificationsManager.vibrateAlert();
        } else {
            NotificationsManager.vibrateSequence();
        }
    }

    private static void onTrackingToggled(CompoundButton buttonView, boolean isChecked) {
        PrefsUtils.putBoolean("CYCLICAL_TRACKING", isChecked);
        EventBus.getDefault().post(new PrefsChanged());
        if (isChecked) {
            NotificationsManager.vibrateAlert();
        } else {
            NotificationsManager.vibrateSequence();
        }
    }

    private static void onDocToggled(CompoundButton view, boolean on) {
        PrefsUtils.putBoolean("CYCLICAL_DOC", on);
        EventBus.getDefault().post(new PrefsChanged());
        if (on) {
            NotificationsManager.vibrateAlert();
        } else {
            NotificationsManager.vibrateSequence();
        }
    }

    public CyclicalSettingsDialog() {
    }

    /**
     * Takes no parameters, so the arguments Bundle stays empty. All state comes from the stored
     * preferences.
     */
    public static CyclicalSettingsDialog newInstance() {
        Bundle args = new Bundle();

        CyclicalSettingsDialog fragment = new CyclicalSettingsDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = FragmentCyclicalInformationQuickSettingsBinding.inflate(inflater);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view binding is released here, but the three CheckBox fields still hold their views
        // until onViewCreated binds them again.
        binding = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the setChecked calls below; until then the CheckBox fields are null.
        bindViews();

        // The stored states are applied before any listener is attached. Restoring them therefore
        // writes no preference, posts no event and causes no vibration.
        monitoringBox.setChecked(PrefsUtils.getBoolean("CYCLICAL_MONITORING"));
        trackingBox.setChecked(PrefsUtils.getBoolean("CYCLICAL_TRACKING"));
        docBox.setChecked(PrefsUtils.getBoolean("CYCLICAL_DOC"));

        monitoringBox.setOnCheckedChangeListener((button, isChecked) -> onMonitoringToggled(button, isChecked));
        trackingBox.setOnCheckedChangeListener((button, isChecked) -> onTrackingToggled(button, isChecked));
        docBox.setOnCheckedChangeListener((button, isChecked) -> onDocToggled(button, isChecked));
    }
}
