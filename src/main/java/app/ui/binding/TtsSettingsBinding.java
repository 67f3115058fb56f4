/*
 * Binds the TTS settings screen. inflate creates the layout, and bind looks up nine required child
 * views: the mode radio group and its three buttons, the synthesis switch, the engine row and its
 * value text, and the speech rate and volume seek bars. These are kept in public final fields
 * under a ScrollView root. A missing child stops binding with a NullPointerException naming that
 * child's resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingasistantmove.widget.settings_workaround.MySeekBar;
import pl.com.tt.seeingasistantmove.widget.settings_workaround.MySwitch;
import pl.com.tt.seeingassistantmove.R;

/**
 * ViewBinding Wrapper for the {@code fragment_ttssettings.xml} layout.
 */
public final class TtsSettingsBinding implements ViewBinding {

    /**
     * Returned by getRoot. bind casts the given view to ScrollView, so a root of another type
     * fails with a ClassCastException.
     */
    @NonNull
    private final ScrollView rootView;
    @NonNull
    public final RadioGroup ttsRadioGroup;
    @NonNull
    public final MySwitch synthesisSwitch;
    @NonNull
    public final LinearLayout ttsEngineLayout;
    @NonNull
    public final TextView ttsEngineValue;
    @NonNull
    public final MySeekBar speechRateSeekBar;
    @NonNull
    public final MySeekBar volumeSeekBar;
    @NonNull
    public final RadioButton ttsAdjustToAccessibility;
    @NonNull
    public final RadioButton ttsDefault;
    @NonNull
    public final RadioButton ttsManual;

    /**
     * Private, so instances come only from bind, after every view has been found non-null.
     */
    private TtsSettingsBinding(
            @NonNull ScrollView rootView,
            @NonNull RadioGroup ttsRadioGroup,
            @NonNull MySwitch synthesisSwitch,
            @NonNull LinearLayout ttsEngineLayout,
            @NonNull TextView ttsEngineValue,
            @NonNull MySeekBar speechRateSeekBar,
            @NonNull MySeekBar volumeSeekBar,
            @NonNull RadioButton ttsAdjustToAccessibility,
            @NonNull RadioButton ttsDefault,
            @NonNull RadioButton ttsManual) {
        this.rootView = rootView;
        this.ttsRadioGroup = ttsRadioGroup;
        this.synthesisSwitch = synthesisSwitch;
        this.ttsEngineLayout = ttsEngineLayout;
        this.ttsEngineValue = ttsEngineValue;
        this.speechRateSeekBar = speechRateSeekBar;
        this.volumeSeekBar = volumeSeekBar;
        this.ttsAdjustToAccessibility = ttsAdjustToAccessibility;
        this.ttsDefault = ttsDefault;
        this.ttsManual = ttsManual;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static TtsSettingsBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup runs in field order, and the first null result sets id and breaks out, so
        // later views are never looked up. For example, with radio_group found but
        // settings_synthesis_switch missing, the message names settings_synthesis_switch.
        missingId: {
            // The ttsRadioGroup field is bound to id radio_group, whose name does not follow the
            // field name.
            RadioGroup ttsRadioGroup = ViewBindings.findChildViewById(rootView, R.id.radio_group);
            if (ttsRadioGroup == null) {
                id = R.id.radio_group;
                break missingId;
            }
            MySwitch synthesisSwitch = ViewBindings.findChildViewById(rootView, R.id.settings_synthesis_switch);
            if (synthesisSwitch == null) {
                id = R.id.settings_synthesis_switch;
                break missingId;
            }
            LinearLayout ttsEngineLayout = ViewBindings.findChildViewById(rootView, R.id.settings_tts_engine);
            if (ttsEngineLayout == null) {
                id = R.id.settings_tts_engine;
                break missingId;
            }
            TextView ttsEngineValue = ViewBindings.findChildViewById(rootView, R.id.settings_tts_engine_value);
            if (ttsEngineValue == null) {
                id = R.id.settings_tts_engine_value;
                break missingId;
            }
            MySeekBar speechRateSeekBar = ViewBindings.findChildViewById(rootView, R.id.settings_tts_speech_rate_seekbar);
            if (speechRateSeekBar == null) {
                id = R.id.settings_tts_speech_rate_seekbar;
                break missingId;
            }
            MySeekBar volumeSeekBar = ViewBindings.findChildViewById(rootView, R.id.settings_tts_volume_seek_bar);
            if (volumeSeekBar == null) {
                id = R.id.settings_tts_volume_seek_bar;
                break missingId;
            }
            // The three radio buttons are found by ids ttsadjusttoaccessibility, ttsdefault and
            // ttsmanual, searched anywhere under the root.
            RadioButton ttsAdjustToAccessibility = ViewBindings.findChildViewById(rootView, R.id.ttsadjusttoaccessibility);
            if (ttsAdjustToAccessibility == null) {
                id = R.id.ttsadjusttoaccessibility;
                break missingId;
            }
            RadioButton ttsDefault = ViewBindings.findChildViewById(rootView, R.id.ttsdefault);
            if (ttsDefault == null) {
                id = R.id.ttsdefault;
                break missingId;
            }
            RadioButton ttsManual = ViewBindings.findChildViewById(rootView, R.id.ttsmanual);
            if (ttsManual == null) {
                id = R.id.ttsmanual;
                break missingId;
            }

            // Reached only when all nine lookups succeeded. Returning here leaves the labeled
            // block, so the throw below is skipped.
            return new TtsSettingsBinding((ScrollView) rootView, ttsRadioGroup, synthesisSwitch,
                    ttsEngineLayout, ttsEngineValue, speechRateSeekBar, volumeSeekBar,
                    ttsAdjustToAccessibility, ttsDefault, ttsManual);
        }
        // Reachable only through a break, so id is always assigned here. getResourceName returns
        // the package:type/entry form used in the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static TtsSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the inflated root stays detached and gets no layout params from a
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TtsSettingsBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so the inflater returns the layout root for bind. Attaching is
        // done afterwards with addView, which throws a NullPointerException when attachToParent is
        // true and parent is null.
        View root = inflater.inflate(R.layout.fragment_ttssettings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
