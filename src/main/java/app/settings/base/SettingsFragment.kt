/*
 * Builds the settings screen and wires its controls. Buttons open sub-screens in the parent
 * fragment's child fragment manager, and switches write preferences and apply them to the hosting
 * activity. loadSettingValues copies preferences into the switches and then attaches one shared
 * change listener. It runs on view creation and again when a SettingsLoadedEvent arrives while the
 * fragment is resumed and registered on EventBus. The repeat-count and theme pickers come from
 * PrefsDialogFragment. The theme choice comes back through onPreferenceChanged to switch night
 * mode.
 */
package app.settings.base

import analytics.Analytics
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import app.announcements.AnnouncementsFragment
import app.crossing.ui.DescriptionOfCrossingFragment
import app.profile.ProfilesFragment
import app.settings.notification.NotificationSettingsFragment
import app.settings.ui.TracksSettingsFragment
import app.shake.ShakeGesturesFragment
import app.tracking.TrackingSettingsFragment
import app.ui.binding.SettingsBinding
import app.util3.FragmentNavigator
import app.util3.TrackerUtils
import com.google.android.material.R.id.container
import com.jakewharton.processphoenix.ProcessPhoenix
import de.greenrobot.event.EventBus
import osm.settings.OsmSettingsFragment
import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingasistantmove.events.SettingsLoadedEvent
import pl.com.tt.seeingasistantmove.features.MainActivity
import pl.com.tt.seeingasistantmove.features.pages.settings_page.dropbox.DropboxFragment
import pl.com.tt.seeingasistantmove.utils.PrefsUtils
import pl.com.tt.seeingassistantmove.R
import app.tasks.TaskRunner
import tts.settings.TtsSettingsFragment
import ui.monitor.MonitorSettingsFragment
import ui.settings.DatabasePointsFragment
import units.UnitsSettingsFragment

/**
 * Supplies its title to MainActivity through getTitle. It must be hosted as a child fragment:
 * every navigation call uses requireParentFragment, which throws when there is no parent.
 */
class SettingsFragment : PrefsDialogFragment(), MainActivity.Titled {

    companion object FACTORY {

        fun newInstance(): SettingsFragment {
            return SettingsFragment()
        }
    }


    private var _binding: SettingsBinding? = null
    /**
     * This accessor is only valid between onCreateView and onDestroyView; outside that window it
     * throws, which is why onEvent checks _binding directly.
     */
    private val binding get() = _binding!!
    /**
     * One listener serves all six switches, and onSettingSwitchChanged tells them apart by view
     * id. On a later call of loadSettingValues the listener is still attached, so any switch whose
     * stored value differs from its shown state runs its handler again.
     */
    private val checkedChangeListener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
        onSettingSwitchChanged(buttonView, isChecked)
    }

    private fun onDefaultScreenClick(view: View) {
        openDefaultScreen()
    }

    private fun onSecondScreenClick(view: View) {
        openSecondScreen()
    }

    private fun onThirdScreenClick(view: View) {
        openThirdScreen()
    }

    private fun onFourthScreenClick(view: View) {
        openFourthScreen()
    }

    private fun onRestartMapClick(view: View) {
        showRestartMapDialog()
    }

    private fun onTestClick(view: View) {
        showTestThemeDialog()
    }

    private fun onTutorClick(view: View) {
        openTutorScreen()
    }

    private fun onMonitorClick(view: View) {
        openDrawerScreen()
    }

    private fun onHelpClick(view: View) {
        openHelpScreen()
    }

    private fun onRepeatCountClick(view: View) {
        showRepeatCountDialog()
    }

    private fun onMonitoringClick(view: View) {
        openMonitoringScreen()
    }

    private fun onDropboxClick(view: View) {
        openDropboxScreen()
    }

    private fun onTrackedClick(view: View) {
        openTrackedScreen()
    }

    private fun onRoutesClick(view: View) {
        openRoutesScreen()
    }

    /**
     * Ids not listed here are ignored, so a new switch needs its own branch as well as
     * registration in loadSettingValues.
     */
    private fun onSettingSwitchChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (buttonView.id) {

            R.id.settings_autolock_switch -> setAutolock(isChecked)
            R.id.settings_favourite_switch -> setFavoriteInNeighborhood(isChecked)
            R.id.settings_gps_alert_switch -> setGpsAccuracyAlert(isChecked)
            R.id.settings_rotation_switch -> setRotationLock(isChecked)
            R.id.settings_secondary_menu_dialog_switch -> setSecondaryMenuAsDialog(isChecked)
            R.id.switchTutorMessages -> {
                PrefsUtils.putBoolean("TUTOR_MESSAGES", isChecked)
                // Posting SettingsLoadedEvent reaches this fragment's own onEvent while it is
                // registered, and that reloads the switch values.
                TaskRunner.getInstance().execute { this.postSettingsLoadedEvent() }
            }
        }

    }

    private fun postSettingsLoadedEvent() {
        EventBus.getDefault().post(SettingsLoadedEvent())
    }

    private fun setAutolock(enabled: Boolean) {
        PrefsUtils.putBoolean("autolock_preference", enabled)
        // With autolock on, the screen may turn off, so keep-screen-on is cleared. With it off,
        // the flag keeps this activity's window awake.
        if (enabled) {
            requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    private fun openTutorScreen() {
        // This goes through FragmentNavigator.replaceChildFragment without a back-stack name,
        // unlike openDrawerScreen and openUnitsScreen.
        val parent:Fragment = requireParentFragment()
        val fragment = DescriptionOfCrossingFragment.newInstance()
        FragmentNavigator.replaceChildFragment(parent, fragment)
    }

    private fun openHelpScreen() {
        val parent:Fragment = requireParentFragment()
        val fragment = DatabasePointsFragment.newInstance()
        FragmentNavigator.replaceChildFragment(parent, fragment)
    }

    private fun openMessageDistanceScreen() {
        TrackerUtils.logDegreeEvent("ustawienia - dystans komunukatów", "wybrano ekran")
        // container is used as the target view id inside the parent's child fragment manager, so
        // the parent's layout must contain a view with that id for replace to succeed.
        requireParentFragment()
            .childFragmentManager
            .beginTransaction()
            .replace(container, AnnouncementsFragment.newInstance())
            .addToBackStack("Settings")
            .commit()
    }

    private fun openDropboxScreen() {
        TrackerUtils.logDegreeEvent("ustawienia - dropbox", "wybrano ekran")
        requireParentFragment()
            .childFragmentManager
            .beginTransaction()
            .replace(container, DropboxFragment.newInstance())
            .addToBackStack("Settings")
            .commit()
    }

    private fun setFavoriteInNeighborhood(enabled: Boolean) {
        PrefsUtils.putBoolean("favorite_in_neighborhood", enabled)
    }

    private fun setGpsAccuracyAlert(enabled: Boolean) {
        PrefsUtils.putBoolean("GPS_ACCURACY_ALERT", enabled)
    }

    private fun showRestartMapDialog() {
        AlertDialog.Builder(activity)
            .setMessage(R.string.toggle_map_screen_need_restart_question)
            .setPositiveButton(R.string.button_yes, { di, which -> onRestartMapConfirmed(di, which) })
            .setNegativeButton(R.string.button_no, null)
            .show()
    }

    /**
     * The preference is written before the process restart, so MainActivity reads the toggled
     * value when the app starts again.
     */
    private fun onRestartMapConfirmed(di: DialogInterface?, i: Int) {
        // The logged status is the state after toggling: "false" when the map is currently
        // enabled.
        TrackerUtils.logCustomEvent(
            "status",
            if (PrefsUtils.getBoolean("map_enabled")) "false" else "true",
            "przełączanie widoku mapy"
        )
        PrefsUtils.putBoolean(
            "map_enabled",
            !PrefsUtils.getBoolean("map_enabled"),
            true
        )
        // ProcessPhoenix restarts the whole process with MainActivity as the launch intent, so
        // nothing after this line should be relied on.
        ProcessPhoenix.triggerRebirth(SAMove.getAppContext(), Intent(SAMove.getAppContext(), MainActivity::class.java))
    }

    private fun openDrawerScreen() {
        val parent: Fragment = requireParentFragment()
        FragmentNavigator.replaceChildFragmentWithBackStack(parent, OsmSettingsFragment.newInstance(), "Settings")
    }

    /**
     * The picked int is saved under MAX_INFO_REMEMBERED, and its label is written straight into
     * repeatInfosValue by the base class.
     */
    private fun showRepeatCountDialog() {
        showIntPickerDialog(
            binding.repeatInfosValue,
            R.array.repeat_announcements_count,
            "MAX_INFO_REMEMBERED"
        )
    }

    /**
     * The host activity must be MainActivity, because the casts below throw otherwise.
     */
    private fun setSecondaryMenuAsDialog(enabled: Boolean) {
        PrefsUtils.putBoolean("SHOW_SECONDARY_OPTIONS_AS_DIALOG", enabled)
        if (enabled) {
            (requireActivity() as MainActivity).showSecondaryMenu()
            // Enabling dialog mode shows the secondary menu and clears
            // SHOW_SECONDARY_MENU_ON_START. Disabling it makes the menu visible instead.
            PrefsUtils.putBoolean("SHOW_SECONDARY_MENU_ON_START", false)
        } else {
            (requireActivity() as MainActivity).setSecondaryMenuVisibility(View.VISIBLE, true)
        }
        // Rebuilds the options menu so it matches the new mode.
        requireActivity().invalidateOptionsMenu()
    }

    private fun openSecondScreen() {
        requireParentFragment().childFragmentManager
            .beginTransaction()
            .replace(
                container,
                ProfilesFragment.create()
            )
            .addToBackStack(SettingsFragment::class.java.simpleName)
            .commit()

    }

    private fun openFourthScreen() {
        requireParentFragment().childFragmentManager
            .beginTransaction()
            .replace(
container,
                ShakeGesturesFragment.create()
            )
            .addToBackStack(SettingsFragment::class.java.simpleName)
            .commit()
    }

    private fun openThirdScreen() {
        requireParentFragment().childFragmentManager
            .beginTransaction()
            .replace(
                container,
                TtsSettingsFragment.newInstance()
            )
            .addToBackStack(TtsSettingsFragment::class.java.simpleName)
            .commit()

    }

    private fun showTestThemeDialog() {
        // The key "test" both stores the chosen theme name and is the key onPreferenceChanged
        // checks.
        showThemePickerDialog("test")
    }

    private fun openRoutesScreen() {
        TrackerUtils.logDegreeEvent("ustawienia - trasy", "wybrano ekran")
        requireParentFragment()
            .childFragmentManager
            .beginTransaction()
            .replace(container, TracksSettingsFragment.create())
            .addToBackStack("Settings")
            .commit()
    }

    private fun openUnitsScreen() {
        TrackerUtils.logDegreeEvent("ustawienia - jednostki miary", "wybrano ekran")
        val parent: Fragment = requireParentFragment()
        FragmentNavigator.replaceChildFragmentWithBackStack(parent, UnitsSettingsFragment.newInstance(), "Settings")
    }

    fun openMonitoringScreen() {
        TrackerUtils.logDegreeEvent("ustawienia - monitorowanie", "wybrano ekran")
        requireParentFragment()
            .childFragmentManager
            .beginTransaction()
            .replace(container, MonitorSettingsFragment.newInstance())
            .addToBackStack("Settings")
            .commit()
    }

    fun openDefaultScreen() {
        requireParentFragment()
            .childFragmentManager
            .beginTransaction()
            .replace(container, NotificationSettingsFragment.newInstance())
            .addToBackStack("Settings")
            .commit()
    }

    @SuppressLint("SourceLockedOrientationActivity")
    fun setRotationLock(enabled: Boolean) {
        PrefsUtils.putBoolean("rotation_lock_preference", enabled)
        // Locking forces portrait. Unlocking hands orientation back to the user's rotation
        // setting.
        if (enabled) {
            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER
        }
    }

    override fun getTitle(): String {
        return SAMove.getString2(R.string.title_settings)
    }

    fun openTrackedScreen() {
        TrackerUtils.logDegreeEvent("ustawienia - śledzone", "wybrano ekran")
        requireParentFragment()
            .childFragmentManager
            .beginTransaction()
            .replace(container, TrackingSettingsFragment.newInstance())
            .addToBackStack("Settings")
            .commit()
    }

    /**
     * setAutolock is called directly so the preference and window flag are applied even when the
     * switch already shows that state, because then no change event fires.
     */
    fun setAutolockEnabled(enabled: Boolean) {
        binding.autolockSwitch.isChecked = enabled
        setAutolock(enabled)
    }

    /**
     * As with setAutolockEnabled, the direct call covers the case where setting isChecked produces
     * no change event.
     */
    fun setSecondaryMenuDialogEnabled(enabled: Boolean) {
        binding.secondaryMenuDialogSwitch.isChecked = enabled
        setSecondaryMenuAsDialog(enabled)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
    _binding=SettingsBinding.inflate(inflater);
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }


    /**
     * EventBus can deliver onEvent on the posting thread, which may be a background task, so the
     * reload moves to the UI thread. The _binding check skips it if the view was destroyed in
     * between.
     */
    fun onEvent(event: SettingsLoadedEvent?) {
        activity?.runOnUiThread { if (_binding != null) loadSettingValues() }
    }

    override fun onPause() {
        // Registration is tied to onResume and onPause, so events posted while the fragment is
        // paused are not received. The isRegistered checks keep register and unregister from
        // running twice.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Button listeners are set before values load; switch listeners are attached inside
        // loadSettingValues after their states are set.
        setupClickListeners()
        loadSettingValues()
        Analytics.logScreen("SettingsPageF")
    }


    fun setRotationLockEnabled(enabled: Boolean) {
        binding.rotationSwitch.isChecked = enabled
        setRotationLock(enabled)
    }

    /**
     * This navigates like openHelpScreen but also returns the new fragment so callers can work
     * with it.
     */
    fun getHelpScreen(): DatabasePointsFragment {
        val fragment = DatabasePointsFragment.newInstance()
        val parent:Fragment = requireParentFragment()

        FragmentNavigator.replaceChildFragment(parent, fragment)
        return fragment
    }

    private fun setupClickListeners() {
        binding.unitMetricsButton.setOnClickListener(this::onUnitsClick)
        binding.descriptionOfCrossingsButton.setOnClickListener(this::onTutorClick)
        binding.zentaVanButton.setOnClickListener(this::onMonitorClick)
        binding.databasePointsButton.setOnClickListener(this::onHelpClick)
        binding.repeatInfos.setOnClickListener(this::onRepeatCountClick)
        binding.monitButton.setOnClickListener(this::onMonitoringClick)
        binding.dropboxButton.setOnClickListener(this::onDropboxClick)
        binding.trackedPointsButton.setOnClickListener(this::onTrackedClick)
        binding.tracksButton.setOnClickListener(this::onRoutesClick)
        binding.distanceAnnouncementsButton.setOnClickListener(this::onMessageDistanceClick)
        binding.notificationsButton.setOnClickListener(this::onDefaultScreenClick)
        binding.saveRestoreButton.setOnClickListener(this::onSecondScreenClick)
        binding.ttsButton.setOnClickListener(this::onThirdScreenClick)
        binding.shakeGesturesButton.setOnClickListener(this::onFourthScreenClick)
        binding.mapViewButton.setOnClickListener(this::onRestartMapClick)
        binding.themeButton.setOnClickListener(this::onTestClick)
    }

    private fun onUnitsClick(view: View) {
        openUnitsScreen()
    }

private fun onMessageDistanceClick(view: View){
    openMessageDistanceScreen()
}

    fun loadSettingValues() {
        // Switches are set before the listener is attached, so this first load writes no
        // preferences.
        binding.favouriteSwitch.isChecked =
            PrefsUtils.getBoolean("favorite_in_neighborhood")
        binding.secondaryMenuDialogSwitch.isChecked =
            PrefsUtils.getBoolean("SHOW_SECONDARY_OPTIONS_AS_DIALOG")
        binding.autolockSwitch.isChecked =
            PrefsUtils.getBoolean("autolock_preference")
        binding.rotationSwitch.isChecked =
            PrefsUtils.getBoolean("rotation_lock_preference")
        // GPS alert and tutor messages count as on when never stored.
        binding.gpsAlertSwitch.isChecked =
            PrefsUtils.getBoolean("GPS_ACCURACY_ALERT", true)
        binding.tutorMessagesSwitch.isChecked = PrefsUtils.getBoolean("TUTOR_MESSAGES", true)

        binding.favouriteSwitch.setOnCheckedChangeListener(checkedChangeListener)
        binding.secondaryMenuDialogSwitch.setOnCheckedChangeListener(checkedChangeListener)
        binding.autolockSwitch.setOnCheckedChangeListener(checkedChangeListener)
        binding.rotationSwitch.setOnCheckedChangeListener(checkedChangeListener)
        binding.gpsAlertSwitch.setOnCheckedChangeListener(checkedChangeListener)
        binding.tutorMessagesSwitch.setOnCheckedChangeListener(checkedChangeListener)

        // 3 is shown when no repeat count has been stored.
        binding.repeatInfosValue.text =
            PrefsUtils.getInt("MAX_INFO_REMEMBERED", 3).toString()

        // The label names the action a tap would take: "hide" when the map is on, "show" when it
        // is off.
        if (PrefsUtils.getBoolean("map_enabled", false)) {
            binding.mapViewButton.setText(R.string.hide_the_map_screen)
        } else {
            binding.mapViewButton.setText(R.string.show_the_map_screen)
        }

    }

    /**
     * The theme picker calls this with a list index, but the int picker calls it with the stored
     * value, so value means an index only for the "test" key.
     */
    override fun onPreferenceChanged(key: String?, value: Int) {
        super.onPreferenceChanged(key, value)
        // Only the theme picker switches the night mode
        if (key != "test") return
        // Index 0 of the theme list is the light theme; any other choice enables night mode
        if (value == 0) {
            // UI_NIGHT_MODE and NIGHT_MODE are always written together with the same value, so
            // they stay equal.
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            PrefsUtils.putBoolean("UI_NIGHT_MODE", false)
            PrefsUtils.putBoolean("NIGHT_MODE", false)
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            PrefsUtils.putBoolean("UI_NIGHT_MODE", true)
            PrefsUtils.putBoolean("NIGHT_MODE", true)
        }
    }

}
