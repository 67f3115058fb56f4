/*
 * Settings screen for tracked-point parameters. It covers the action taken on an approached point
 * (stored as an int), the point monitor, forced sequence, direction use, and a three-way radius
 * mode stored as two booleans. onViewCreated must call bindViews first, because every lateinit
 * view field is assigned there and each restore step uses them. Clicks persist the new value and
 * update dependent controls: turning the monitor on locks the point options, and forcing the
 * sequence disables the direction switch. Both restoring and selecting the radius mode go through
 * applyRadiusMode, which updates the radios and writes both radius keys.
 */
package app.tracking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.Switch
import app.settings.base.PreferenceBaseFragment
import app.ui.binding.TrackingWayBinding
import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingasistantmove.utils.PrefsUtils
import pl.com.tt.seeingassistantmove.R
import analytics.Analytics

class TrackingParamsFragment : PreferenceBaseFragment() {

    companion object {
        fun createInstance(): TrackingParamsFragment {
            return TrackingParamsFragment()
        }
    }

    private var binding: TrackingWayBinding? = null

    /**
     * These codes only choose a branch in applyRadiusMode; they are never stored themselves, only
     * the two radius booleans are.
     */
    private val MODE_TRANSITION = 1
    private val MODE_APPROACH = 0
    private val MODE_APPROACH_AND_TRANSITION = 2

    /**
     * Assigned in bindViews; reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var deletePointRadio: RadioButton
    private lateinit var uncheckPointRadio: RadioButton
    private lateinit var useDirectionSwitch: Switch
    private lateinit var monitorSwitch: Switch
    private lateinit var forceSequenceSwitch: Switch
    private lateinit var approachRadio: RadioButton
    private lateinit var transitionRadio: RadioButton
    private lateinit var approachAndTransitionRadio: RadioButton

    override fun getTitle() = SAMove.getString2(R.string.tracking_parameters)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Until this assignment, getBinding throws NullPointerException.
        binding = TrackingWayBinding.inflate(layoutInflater, container, false)
        return binding!!.getRoot()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()

        // A missing key defaults to 0, which selects delete. A stored value other than 0 or 1
        // matches no branch, leaving both radios unchecked and uncoloured.
        when (PrefsUtils.getInt("approached_point_action", 0)) {
            0 -> applyDeletePointAction();
            1 -> applyUncheckPointAction();
        }

        val isPointMonitorEnable = PrefsUtils.getBoolean("tracked_point_monitor")
        // The monitor is restored before the lock is applied, so the enabled state of the point
        // options matches the saved monitor value.
        monitorSwitch.setChecked(isPointMonitorEnable);
        setPointControlsEnabled(isPointMonitorEnable)
        // This must run before the next line, which reads isChecked. For example, if
        // sequence_forced is true, the direction switch is disabled but still shows its stored
        // checked value.
        forceSequenceSwitch.setChecked(PrefsUtils.getBoolean("sequence_forced"));
        useDirectionSwitch.setEnabled(!forceSequenceSwitch.isChecked)
        useDirectionSwitch.setChecked(PrefsUtils.getBoolean("use_direction"));

        // Restoring also writes back through applyRadiusMode. For example, if both keys are false,
        // the else branch picks MODE_TRANSITION and stores approach=false, transition=true, so a
        // missing pair becomes transition-only.
        val isApproachRadius = PrefsUtils.getBoolean("approach_radius_enable")
        val isTransitionRadius = PrefsUtils.getBoolean("transition_radius_enable")

        if (isApproachRadius && isTransitionRadius) {
            applyRadiusMode(MODE_APPROACH_AND_TRANSITION);
        } else if (isApproachRadius) {
            applyRadiusMode(MODE_APPROACH);
        } else {
            applyRadiusMode(MODE_TRANSITION);
        }
        Analytics.logScreen("TrackingParamF");
    }


    private fun bindViews() {
        deletePointRadio = getBinding().trackingWayDeletePointRadioButton
        uncheckPointRadio = getBinding().trackingWayUncheckPointRadioButton
        useDirectionSwitch = getBinding().trackingWayUseDirectionSwitch
        monitorSwitch = getBinding().trackingWayMonitorSwitch
        forceSequenceSwitch = getBinding().trackingWayForceOrderSwitch
        approachRadio = getBinding().trackingWayApproachRadio
        transitionRadio = getBinding().trackingWayTransitionRadio
        approachAndTransitionRadio = getBinding().trackingWayApproachAndTransitionRadio

        // A CompoundButton toggles its state before the click listener runs, so reading isChecked
        // inside the lambda gives the new value. setChecked calls made in code fire no click, so
        // restoring state saves nothing.
        deletePointRadio.setOnClickListener { v -> selectDeletePointAction() }
        uncheckPointRadio.setOnClickListener { v -> selectUncheckPointAction() }
        useDirectionSwitch.setOnClickListener { v -> saveUseDirection(useDirectionSwitch.isChecked); }
        monitorSwitch.setOnClickListener { v -> onMonitorChanged(monitorSwitch.isChecked); }
        forceSequenceSwitch.setOnClickListener { v -> onForceSequenceChanged(forceSequenceSwitch.isChecked) }
        approachRadio.setOnClickListener { v -> selectApproachMode() }
        transitionRadio.setOnClickListener { v -> selectTransitionMode() }
        approachAndTransitionRadio.setOnClickListener { v -> selectApproachAndTransitionMode() }
    }

    /**
     * The chosen action is highlighted in holo_blue_dark and the other option is reset to black.
     * Nothing is persisted here; selectDeletePointAction does the write.
     */
    private fun applyDeletePointAction() {
        deletePointRadio.setChecked(true);
        deletePointRadio.setTextColor(SAMove.getAppContext().getResources().getColor(android.R.color.holo_blue_dark));
        uncheckPointRadio.setTextColor(SAMove.getAppContext().getResources().getColor(android.R.color.black));
    }

    private fun applyUncheckPointAction() {
        uncheckPointRadio.setChecked(true);
        uncheckPointRadio.setTextColor(SAMove.getAppContext().getResources().getColor(android.R.color.holo_blue_dark));
        deletePointRadio.setTextColor(SAMove.getAppContext().getResources().getColor(android.R.color.black));
    }

    // While the tracked point monitor is on, the point options are locked.
    private fun setPointControlsEnabled(enabled: Boolean) {
        // A true argument disables the controls. useDirectionSwitch is left out, so its enabled
        // state depends only on the forced-sequence switch.
        if (enabled) {
            forceSequenceSwitch.setEnabled(false);
            deletePointRadio.setEnabled(false);
            uncheckPointRadio.setEnabled(false);
            approachRadio.setEnabled(false);
            transitionRadio.setEnabled(false);
            approachAndTransitionRadio.setEnabled(false);
        } else {
            forceSequenceSwitch.setEnabled(true);
            deletePointRadio.setEnabled(true);
            uncheckPointRadio.setEnabled(true);
            approachRadio.setEnabled(true);
            transitionRadio.setEnabled(true);
            approachAndTransitionRadio.setEnabled(true);
        }
    }

    private fun saveUseDirection(value: Boolean) {
        PrefsUtils.putBoolean("use_direction", value);
    }

    /**
     * The value is persisted before the lock is applied, so the preference and the UI agree right
     * after the click.
     */
    private fun onMonitorChanged(value: Boolean) {
        PrefsUtils.putBoolean("tracked_point_monitor", value);
        setPointControlsEnabled(value);
    }

    /**
     * Only the direction switch's enabled state changes here; its stored use_direction value is
     * left as it was.
     */
    private fun onForceSequenceChanged(value: Boolean) {
        PrefsUtils.putBoolean("sequence_forced", value);
        useDirectionSwitch.setEnabled(!value);
    }

    /**
     * The int written here is the one onViewCreated maps back to a radio: 0 for delete, 1 for
     * uncheck.
     */
    private fun selectDeletePointAction() {
        PrefsUtils.putInt("approached_point_action", 0);
        applyDeletePointAction();
    }

    private fun selectUncheckPointAction() {
        PrefsUtils.putInt("approached_point_action", 1);
        applyUncheckPointAction();
    }

    /**
     * No separate save is needed, because applyRadiusMode persists the mode itself.
     */
    private fun selectApproachMode() {
        applyRadiusMode(MODE_APPROACH);
    }

    private fun selectTransitionMode() {
        applyRadiusMode(MODE_TRANSITION);
    }

    private fun selectApproachAndTransitionMode() {
        applyRadiusMode(MODE_APPROACH_AND_TRANSITION);
    }

    /**
     * Each branch checks one radio, colours it holo_blue_dark, colours the others black, and
     * writes the key pair (approach, transition): MODE_APPROACH gives (true, false),
     * MODE_TRANSITION gives (false, true), and MODE_APPROACH_AND_TRANSITION gives (true, true).
     * Any other int does nothing, and (false, false) is never written here.
     */
    private fun applyRadiusMode(mode: Int) {
        if (mode == MODE_APPROACH) {
            approachRadio.setChecked(true);
            approachRadio.setTextColor(SAMove.getAppContext().getResources().getColor(android.R.color.holo_blue_dark));
            transitionRadio.setTextColor(SAMove.getAppContext().getResources().getColor(android.R.color.black));
            approachAndTransitionRadio.setTextColor(SAMove.getAppContext().getResources().getColor(android.R.color.black));
            PrefsUtils.putBoolean("approach_radius_enable", true);
            PrefsUtils.putBoolean("transition_radius_enable", false);
        } else if (mode == MODE_TRANSITION) {
            transitionRadio.setChecked(true);
            approachRadio.setTextColor(SAMove.getAppContext().getResources().getColor(android.R.color.black));
            transitionRadio.setTextColor(SAMove.getAppContext().getResources().getColor(android.R.color.holo_blue_dark));
            approachAndTransitionRadio.setTextColor(SAMove.getAppContext().getResources().getColor(android.R.color.black));
            PrefsUtils.putBoolean("approach_radius_enable", false);
            PrefsUtils.putBoolean("transition_radius_enable", true);
        } else if (mode == MODE_APPROACH_AND_TRANSITION) {
            approachAndTransitionRadio.setChecked(true);
            approachRadio.setTextColor(SAMove.getAppContext().getResources().getColor(android.R.color.black));
            transitionRadio.setTextColor(SAMove.getAppContext().getResources().getColor(android.R.color.black));
            approachAndTransitionRadio.setTextColor(SAMove.getAppContext().getResources().getColor(android.R.color.holo_blue_dark));
            PrefsUtils.putBoolean("approach_radius_enable", true);
            PrefsUtils.putBoolean("transition_radius_enable", true);
        }
    }

    /**
     * Unlike the `binding!!` field, this is the accessor bindViews uses; it throws
     * NullPointerException if called before onCreateView.
     */
    private fun getBinding(): TrackingWayBinding {
        return binding!!
    }
}
