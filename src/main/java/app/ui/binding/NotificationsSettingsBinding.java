/*
 * Gives typed access to the four MySwitch toggles of the fragment_notifications_settings layout,
 * whose root must be a ScrollView. inflate creates the tree and passes it to bind, which resolves
 * the local, sound, vibration and voice switch ids in that order and builds the object only when
 * every one is found; the first missing id ends the lookups with a NullPointerException naming its
 * resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import pl.com.tt.seeingasistantmove.widget.settings_workaround.MySwitch;
import pl.com.tt.seeingassistantmove.R;

public final class NotificationsSettingsBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final MySwitch localSwitch;

    @NonNull
    public final MySwitch soundSwitch;

    @NonNull
    public final MySwitch vibrationSwitch;

    @NonNull
    public final MySwitch voiceSwitch;

    private NotificationsSettingsBinding(@NonNull ScrollView rootView,
                                         @NonNull MySwitch localSwitch,
                                         @NonNull MySwitch soundSwitch,
                                         @NonNull MySwitch vibrationSwitch,
                                         @NonNull MySwitch voiceSwitch) {
        this.rootView = rootView;
        this.localSwitch = localSwitch;
        this.soundSwitch = soundSwitch;
        this.vibrationSwitch = vibrationSwitch;
        this.voiceSwitch = voiceSwitch;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static NotificationsSettingsBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent,
                                                       boolean attachToParent) {
        // The parent is used only for layout params here; attaching is done below when
        // attachToParent is true, which then requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_notifications_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NotificationsSettingsBinding bind(@NonNull View rootView) {
        int id;
        // A break out of this block skips the remaining lookups and leads to the throw, with id
        // still holding the switch that was not found.
        missingId:
        {
            // Order matters only for reporting: if both the local and voice switches were missing,
            // the local one is named because it is checked first.
            id = R.id.settings_notification_local_switch;
            MySwitch localSwitch = ViewBindings.findChildViewById(rootView, id);
            if (localSwitch == null) {
                break missingId;
            }

            id = R.id.settings_notification_sound_switch;
            MySwitch soundSwitch = ViewBindings.findChildViewById(rootView, id);
            if (soundSwitch == null) {
                break missingId;
            }

            id = R.id.settings_notification_vibration_switch;
            MySwitch vibrationSwitch = ViewBindings.findChildViewById(rootView, id);
            if (vibrationSwitch == null) {
                break missingId;
            }

            id = R.id.settings_notification_voice_switch;
            MySwitch voiceSwitch = ViewBindings.findChildViewById(rootView, id);
            if (voiceSwitch == null) {
                break missingId;
            }

            // Reached only with all four switches found; the cast needs a ScrollView root.
            return new NotificationsSettingsBinding((ScrollView) rootView, localSwitch, soundSwitch,
                    vibrationSwitch, voiceSwitch);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
