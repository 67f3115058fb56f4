/*
 * Shows four switches for the local, vibration, sound and voice notification preferences and keeps
 * each one in step with a boolean stored through PrefsUtils. onCreateView inflates the binding,
 * onViewCreated loads each switch from its key (defaulting to true) and only then attaches one
 * shared listener, and onSwitchChanged routes each toggle by view id to a setter that writes the
 * matching key.
 */
package app.settings.notification

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import analytics.Analytics
import app.util3.NotificationsManager
import app.settings.base.PreferenceBaseFragment
import app.ui.binding.NotificationsSettingsBinding
import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingasistantmove.utils.PrefsUtils
import pl.com.tt.seeingassistantmove.R

internal class NotificationSettingsFragment : PreferenceBaseFragment() {
    companion object {
        fun newInstance() = NotificationSettingsFragment()
    }

    private var binding: NotificationsSettingsBinding? = null
    /**
     * Non-null view of binding, valid only after onCreateView has assigned it; any earlier access
     * throws.
     */
    private val mBinding get() = binding!!

    override fun getTitle(): String = SAMove.getString2(R.string.button_notifications)

    /**
     * A single listener serves all four switches; onSwitchChanged tells them apart by the view's
     * id.
     */
    private val checkedListener = CompoundButton.OnCheckedChangeListener { buttonView, checked ->
        onSwitchChanged(buttonView = buttonView, checked = checked)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = NotificationsSettingsBinding.inflate(layoutInflater, container, false)
        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBinding.localSwitch.isChecked = PrefsUtils.getBoolean("LOCAL", true)
        mBinding.vibrationSwitch.isChecked = PrefsUtils.getBoolean("VIBRATE", true)
        mBinding.soundSwitch.isChecked = PrefsUtils.getBoolean("SOUND", true)
        mBinding.voiceSwitch.isChecked = PrefsUtils.getBoolean("VOICE", true)

        // Listeners are attached after the stored values are applied, so restoring a switch to
        // true or false does not call onSwitchChanged, rewrite the preference or vibrate.
        mBinding.localSwitch.setOnCheckedChangeListener(checkedListener)
        mBinding.vibrationSwitch.setOnCheckedChangeListener(checkedListener)
        mBinding.soundSwitch.setOnCheckedChangeListener(checkedListener)
        mBinding.voiceSwitch.setOnCheckedChangeListener(checkedListener)
        Analytics.logScreen("NotificationSettingsF")

    }

    private fun onSwitchChanged(buttonView: CompoundButton, checked: Boolean) {
        // Ids other than the four settings switches match the else branch and change nothing.
        when(buttonView.id) {
            R.id.settings_notification_local_switch -> setLocalPrefs(checked)
            R.id.settings_notification_vibration_switch -> {
                setVibratePrefs(checked)
                // Turning vibration on gives an immediate sample through vibrateAlert, while
                // turning it off only stores false.
                if (checked) NotificationsManager.vibrateAlert()
            }
            R.id.settings_notification_sound_switch -> setSoundPrefs(checked)
            R.id.settings_notification_voice_switch -> setVoicePrefs(checked)
            else -> {}
        }
    }

    private fun setLocalPrefs(on: Boolean) {
        PrefsUtils.putBoolean("LOCAL", on)
    }

    private fun setVibratePrefs(on: Boolean) {
        PrefsUtils.putBoolean("VIBRATE", on)
    }

    private fun setSoundPrefs(on: Boolean) {
        PrefsUtils.putBoolean("SOUND", on)
    }

    private fun setVoicePrefs(on: Boolean) {
        PrefsUtils.putBoolean("VOICE", on)
    }
}
