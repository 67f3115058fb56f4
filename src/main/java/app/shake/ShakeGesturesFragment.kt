/*
 * Settings screen for shake gestures: a master switch, four sub-switches and a shake-force choice,
 * each backed by a PrefsUtils key. onViewCreated binds the views, restores every control from
 * preferences and only then attaches one shared listener. That listener routes each change by view
 * id to the matching save method. Turning the master switch off greys out the sub-switches without
 * changing their stored values. Picking a force goes through the base class dialog, and a saved
 * SHAKE_FORCE value is announced on the EventBus.
 */
package app.shake

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.TextView
import app.settings.base.PreferenceBaseFragment
import app.ui.binding.ShakeGesturesBinding
import de.greenrobot.event.EventBus
import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingasistantmove.events.ShakeGestureForceChanged
import pl.com.tt.seeingasistantmove.utils.PrefsUtils
import pl.com.tt.seeingassistantmove.R
import analytics.Analytics

class ShakeGesturesFragment :
    PreferenceBaseFragment() {
    /**
     * The lateinit view fields are assigned in bindViews; reading any of them before it runs
     * throws UninitializedPropertyAccessException.
     */
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    private lateinit var mShakeSwitch: Switch
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    private lateinit var mShakeExplorationSwitch: Switch
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    private lateinit var mShakeRegisteringSwitch: Switch
    private lateinit var mShakeGestureForceText: TextView
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    private lateinit var mShakeBlockSwitch: Switch
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    private lateinit var mShakeMonitorExplorationSwitch: Switch

    /**
     * Non-null only from onCreateView until onDestroyView.
     */
    private var binding: ShakeGesturesBinding? = null

    override fun getTitle(): String =
        SAMove.getString2(R.string.shake_gestures)

    public override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = ShakeGesturesBinding.inflate(inflater)
        return binding!!.root
    }

    public override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val shakeEnabled: Boolean = PrefsUtils.getBoolean("SHAKE")

        // Must run before setShakeSubSwitchesEnabled and the isChecked calls below, because those
        // read the lateinit fields.
        bindViews()

        setShakeSubSwitchesEnabled(shakeEnabled)

        // Checked states are restored before the listeners are attached, so this restore does not
        // fire onSwitchCheckedChanged and write the same values back.
        mShakeSwitch.isChecked = shakeEnabled
        mShakeExplorationSwitch.isChecked = PrefsUtils.getBoolean("SHAKE_EXPLORATION_ENABLED")
        mShakeRegisteringSwitch.isChecked = PrefsUtils.getBoolean("SHAKE_POINT_REGISTERING_ENABLED")
        mShakeBlockSwitch.isChecked = PrefsUtils.getBoolean("SHAKE_BLOCK_POINT_ENABLED")
        mShakeMonitorExplorationSwitch.isChecked = PrefsUtils.getBoolean("SHAKE_MONITOR_EXPLORATION_ENABLE")
        // Label for the stored force, built by the base class from the values array, the names
        // array and the SHAKE_FORCE key.
        mShakeGestureForceText.text = getCurrentLabel(R.array.shake_gesture_values, R.array.shake_force_values_names, "SHAKE_FORCE")

        mShakeSwitch.setOnCheckedChangeListener(checkedChangeListener)
        mShakeExplorationSwitch.setOnCheckedChangeListener(checkedChangeListener)
        mShakeRegisteringSwitch.setOnCheckedChangeListener(checkedChangeListener)
        mShakeBlockSwitch.setOnCheckedChangeListener(checkedChangeListener)
        mShakeMonitorExplorationSwitch.setOnCheckedChangeListener(checkedChangeListener)
        Analytics.trackScreen("ShakeGesturesFragment")
    }

    override fun onValueSaved(key: String?, value: Int) {
        super.onValueSaved(key, value)
        // Only the force key posts ShakeGestureForceChanged, so bus subscribers hear about a new
        // force; any other key gets just the base behaviour.
        if (key == "SHAKE_FORCE") {
            EventBus.getDefault().post(ShakeGestureForceChanged())
        }
    }

    // region Private methods
    private fun bindViews() {
        // Guards the binding!! reads below: a call before onCreateView or after onDestroyView
        // fails with this message instead of a NullPointerException.
        if (binding == null) {
            throw IllegalStateException("this method must be used on or after OnViewCreated")
        }
        mShakeSwitch = binding!!.settingsShakeSwitch
        mShakeExplorationSwitch = binding!!.settingsShakeExplorationSwitch
        mShakeRegisteringSwitch = binding!!.settingsShakeRegisteringPointSwitch
        mShakeGestureForceText = binding!!.settingsShakeGestureValue
        mShakeBlockSwitch = binding!!.settingsShakePointBlock
        mShakeMonitorExplorationSwitch = binding!!.settingsShakeMonitoringExplorationSwitch

        binding!!.settingsShakeGesture
            .setOnClickListener { view -> onShakeForceClick(view) }
    }

    // endregion
    // region Events
    private fun onShakeForceClick(view: View) {
        // Uses the same arrays and key as the label set in onViewCreated, so the dialog and the
        // label describe the same preference.
        showStringArrayDialog(mShakeGestureForceText, R.array.shake_gesture_values, R.array.shake_force_values_names, "SHAKE_FORCE")
    }

    /**
     * One listener instance is shared by all five switches; the switch that changed is told apart
     * by its id.
     */
    private val checkedChangeListener: CompoundButton.OnCheckedChangeListener =
        CompoundButton.OnCheckedChangeListener { compoundButton, b -> onSwitchCheckedChanged(compoundButton, b) }

    private fun onSwitchCheckedChanged(buttonView: CompoundButton, b: Boolean) {
        // An id not listed here falls into the empty branch and is ignored, so a new switch also
        // needs its own branch to be saved.
        when (buttonView.id) {
            R.id.settings_shake_switch -> saveShakeEnabled(b)
            R.id.settings_shake_exploration_switch -> saveExplorationEnabled(b)
            R.id.settings_shake_registering_point_switch -> savePointRegisteringEnabled(b)
            R.id.settings_shake_point_block -> saveBlockPointEnabled(b)
            R.id.settings_shake_monitoring_exploration_switch -> saveMonitorExplorationEnabled(b)
            else -> {}
        }
    }

    private fun saveExplorationEnabled(b: Boolean) {
        PrefsUtils.putBoolean("SHAKE_EXPLORATION_ENABLED", b)
    }

    private fun saveMonitorExplorationEnabled(b: Boolean) {
        PrefsUtils.putBoolean("SHAKE_MONITOR_EXPLORATION_ENABLE", b)
    }

    private fun saveBlockPointEnabled(b: Boolean) {
        PrefsUtils.putBoolean("SHAKE_BLOCK_POINT_ENABLED", b)
    }

    private fun savePointRegisteringEnabled(b: Boolean) {
        PrefsUtils.putBoolean("SHAKE_POINT_REGISTERING_ENABLED", b)
    }

    private fun saveShakeEnabled(b: Boolean) {
        // Saves first, then updates the sub-switches so the UI follows the stored value. Example:
        // unchecking the master switch writes false under SHAKE and disables all four
        // sub-switches, while their own keys stay untouched.
        PrefsUtils.putBoolean("SHAKE", b)
        setShakeSubSwitchesEnabled(b)
    }

    private fun setShakeSubSwitchesEnabled(enabled: Boolean) {
        // Only isEnabled changes here; checked states are left as they are, so they show up
        // unchanged when shake is turned back on.
        if (!enabled) {
            mShakeExplorationSwitch.isEnabled = false
            mShakeRegisteringSwitch.isEnabled = false
            mShakeBlockSwitch.isEnabled = false
            mShakeMonitorExplorationSwitch.isEnabled = false
        } else {
            mShakeExplorationSwitch.isEnabled = true
            mShakeRegisteringSwitch.isEnabled = true
            mShakeBlockSwitch.isEnabled = true
            mShakeMonitorExplorationSwitch.isEnabled = true
        }
    }

    // endregion
    // region Factory
    companion object {
        fun create(): ShakeGesturesFragment {
            return ShakeGesturesFragment()
        }
    }
}
