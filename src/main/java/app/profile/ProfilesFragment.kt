/*
 * Settings screen for profiles that shows the current profile name and offers buttons to save,
 * load, create, reset, or e-mail a profile, and to open the profile manager and activation point
 * screens. When the view is created it reads "current_profile" and falls back to a default profile
 * if the name is empty or its .samdat file is missing from the external "Seeing Assistant
 * Move/profiles" folder. ProfileChangedEvent is received over EventBus only between onResume and
 * onPause, and label updates are handed to TaskRunner. Load and create both go through
 * handleProfileAction, whose path depends on whether the profile is "default", on the DIALOG_SAVE
 * flag and on PROFILE_MANAGER_SAVE_PROFILE_STATE.
 */
package app.profile

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import analytics.Analytics
import app.control.ProfileManager
import app.profiles.ProfilesFragment as ProfileManagerFragment
import app.settings.base.PreferenceBaseFragment
import app.tasks.TaskRunner
import app.ui.binding.CellCheckboxDialogBinding
import app.ui.binding.SettingsProfilesBinding
import app.util3.AlertUtils
import app.util3.EmailUtils
import app.util3.TileFiles
import app.util3.ToastMessages
import de.greenrobot.event.EventBus
import java.io.File
import java.io.IOException
import org.apache.commons.io.FilenameUtils
import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingasistantmove.dialoges.Dialogs
import pl.com.tt.seeingasistantmove.dialoges.ProfileResetDialog
import pl.com.tt.seeingasistantmove.dialoges.SaveProfileDialog
import pl.com.tt.seeingasistantmove.events.ProfileChangedEvent
import pl.com.tt.seeingasistantmove.utils.PrefsUtils
import pl.com.tt.seeingassistantmove.R

/**
 * profiles fragment
 */
class ProfilesFragment : PreferenceBaseFragment() {
    /**
     * Nullable view binding that is set in onCreateView and cleared in onDestroyView; getBinding
     * throws outside that window.
     */
    private var binding: SettingsProfilesBinding? = null
    private fun getBinding(): SettingsProfilesBinding {
        return binding!!
    }

    /**
     * EventBus subscriber method; openProfile and createDefaultProfile also call it directly, and
     * the label update is run through TaskRunner rather than inline.
     */
    fun onEvent(event: ProfileChangedEvent) {
        TaskRunner.getInstance().execute(Runnable { updateProfileLabel(event) })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClickListeners()
        val profileName = PrefsUtils.getString("current_profile")
        openProfile(profileName)
        // Shows the stored name as it is; an event from openProfile or createDefaultProfile may
        // then replace it with the resolved name.
        getBinding().profilesCurrentText.setText(
            String.format(SAMove.getString2(R.string.current_profile_s), profileName)
        )
        Analytics.logScreen("ProfilesF")
    }

    override fun onPause() {
        super.onPause()
        // Pairs with onResume so events do not reach a paused fragment; the isRegistered checks
        // avoid a double register or unregister.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    private fun openProfile(profileName: String) {
        // A local copy is needed so the extension can be appended: "work" becomes "work.samdat",
        // while "work.samdat" stays as it is.
        var profileName: String = profileName
        if (TextUtils.isEmpty(profileName)) {
            createDefaultProfile()
        } else {
            if (FilenameUtils.getExtension(profileName) != "samdat") {
                profileName += ".samdat"
            }
            val profilesDir = TileFiles.getExternalFile("Seeing Assistant Move/profiles")
            val profileFile = File(profilesDir, profileName)
            // A name whose file is missing falls back to the default profile instead of naming a
            // file that does not exist.
            if (!profileFile.exists()) {
                createDefaultProfile()
            } else {
                onEvent(ProfileChangedEvent(profileName))
            }
        }
    }

    private fun createDefaultProfile() {
        // The preference is set before the file check, so it changes to "default" even when
        // default.samdat already exists; in that case no event is posted.
        PrefsUtils.putString("current_profile", "default")
        val profilesDir = TileFiles.getExternalFile("Seeing Assistant Move/profiles")
        val file = File(profilesDir, "default.samdat")
        if (!file.exists()) {
            try {
                // An empty file is created first, then the current settings are saved through
                // ProfileManager and the label is updated for "default.samdat".
                file.createNewFile()
                val profileManager = ProfileManager()
                profileManager.saveCurrentProfileWithInfo(false, requireActivity())
                onEvent(ProfileChangedEvent("default.samdat"))
            } catch (e: IOException) {
                // A failed createNewFile is only printed. current_profile still stays
                // "default".
                e.printStackTrace()
            }
        }
    }

    /**
     * Saves, loads or creates a profile depending on the current profile and the given flags
     */
    private fun handleProfileAction(
        saveDialogEnable: Boolean,
        save: Boolean
    ) {
        // The default profile is never handled on the saveDialogEnable path, so the flag is forced
        // to false when the current profile is "default".
        var saveDialogEnable = saveDialogEnable
        if (PrefsUtils.getString("current_profile") == "default") {
            saveDialogEnable = false
        }
        val dialogBinding = CellCheckboxDialogBinding.inflate(layoutInflater)
        val checkBox = dialogBinding.checkBox
        // Checkbox changes are written to DIALOG_SAVE through onCheckboxChanged.
        checkBox.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean -> onCheckboxChanged(buttonView, isChecked) }
        val profileManager = ProfileManager()
        // With the flag and the save-state preference both on, the current profile is saved before
        // it is reloaded or a new one is created.
        if (saveDialogEnable && PrefsUtils.getBoolean("PROFILE_MANAGER_SAVE_PROFILE_STATE")) {
            saveProfile()
        }
        // Flag true: save reloads the current profile, otherwise the create dialog opens. Flag
        // false: on "default" save shows the reset dialog, otherwise the create dialog; other
        // profiles get SaveProfileDialog(save, false). For example, profile "work" with
        // DIALOG_SAVE off and Load pressed gives SaveProfileDialog(true, false).
        if (saveDialogEnable) {
            if (save) {
                ProfileManager.loadProfile(PrefsUtils.getString("current_profile"))
            } else {
                profileManager.createProfileWithDialog(requireActivity())
            }
        }
        if (!saveDialogEnable) {
            if (PrefsUtils.getString("current_profile") == "default") {
                if (save) {
                    ProfileResetDialog().show(
                        requireActivity()
                    )
                } else {
                    profileManager.createProfileWithDialog(requireActivity())
                }
            } else {
                SaveProfileDialog(save, false)
                    .show(requireActivity().supportFragmentManager, null)
            }
        }
    }

    private fun onCheckboxChanged(
        buttonView: CompoundButton?,
        isChecked: Boolean
    ) {
        // Writes the same key that toggleDialogWindowState flips, so the checkbox and the restore
        // box share one setting.
        PrefsUtils.putBoolean(DIALOG_SAVE, isChecked)
    }

    private fun updateRestoreVisibility() {
        // Hides the restore box for the default profile, the same rule that updateProfileLabel
        // applies for "default.samdat".
        if (PrefsUtils.getString("current_profile") == "default") {
            getBinding().settingsRestoreDialogBox.visibility = View.INVISIBLE
        } else {
            getBinding().settingsRestoreDialogBox.visibility = View.VISIBLE
        }
    }

    private fun setupClickListeners() {
        // Each view forwards its click to one private action.
        getBinding().settingsRestoreDialogBox.setOnClickListener { view: View -> onToggleClicked(view) }
        getBinding().profilesLoadButton.setOnClickListener { view: View -> onLoadClicked(view) }
        getBinding().profilesAutoloadBasesButton.setOnClickListener { view: View -> onInfoClicked(view) }
        getBinding().settingsRestoreSettingsButton.setOnClickListener { view: View -> onRestoreClicked(view) }
        getBinding().profilesSaveButton.setOnClickListener { view: View -> onSaveClicked(view) }
        getBinding().profilesCreateButton.setOnClickListener { view: View -> onManageClicked(view) }
        getBinding().profileSendViaEmailButton.setOnClickListener { view: View -> onExportClicked(view) }
        getBinding().profilesManagerButton.setOnClickListener { view: View -> onOpenPresetClicked(view) }
        getBinding().profilesActivationPointsButton.setOnClickListener { view: View -> onOpenActivationPointsClicked(view) }
        // Runs after the listeners are set, so the restore box starts with the correct visibility
        // before any event arrives.
        updateRestoreVisibility()
    }

    private fun onOpenPresetClicked(view: View) {
        openPresetsFragment()
    }

    private fun onOpenActivationPointsClicked(view: View) {
        openActivationPointsFragment()
    }

    private fun onToggleClicked(view: View) {
        toggleDialogWindowState()
    }

    private fun onLoadClicked(view: View) {
        loadProfile()
    }

    private fun onInfoClicked(view: View) {
        showBasesLoadedInfo()
    }

    private fun onRestoreClicked(view: View) {
        showRestoreDefaultsDialog()
    }

    private fun onSaveClicked(view: View) {
        saveProfile()
    }

    private fun onManageClicked(view: View) {
        showProfileManager()
    }

    private fun onExportClicked(view: View) {
        showFileChooser()
    }

    /**
     * "Maps loaded automatically" information
     */
    private fun showBasesLoadedInfo() {
        Dialogs.createSearchDialog(
            requireActivity(),
            SAMove.getString2(R.string.bases_loaded_automatically)
        ).show()
    }

    private fun showProfileManager() {
        // false selects the create branch of handleProfileAction.
        handleProfileAction(PrefsUtils.getBoolean(DIALOG_SAVE), false)
    }

    /**
     * Shows the current profile name and updates the restore toggle visibility
     */
    private fun updateProfileLabel(event: ProfileChangedEvent) {
        // Compares the file name with its extension, so only "default.samdat" shows the localized
        // default label; any other name is shown without its extension, so "work.samdat" appears
        // as "work".
        if (event.profileName == "default.samdat") {
            getBinding().profilesCurrentText.setText(
                String.format(
                    SAMove.getString2(R.string.current_profile_s),
                    SAMove.getString2(R.string.default_profile)
                )
            )
            getBinding().settingsRestoreDialogBox.visibility = View.INVISIBLE
        } else {
            getBinding().profilesCurrentText.setText(
                String.format(
                    SAMove.getString2(R.string.current_profile_s),
                    FilenameUtils.removeExtension(event.profileName)
                )
            )
            getBinding().settingsRestoreDialogBox.visibility = View.VISIBLE
        }
    }

    /**
     * Profile loading
     */
    private fun loadProfile() {
        // true selects the load branch of handleProfileAction.
        handleProfileAction(PrefsUtils.getBoolean(DIALOG_SAVE), true)
    }

    /**
     * Run profile manager fragment
     */
    private fun openPresetsFragment() {
        // Execute Transaction
        requireParentFragment().childFragmentManager.beginTransaction()
            .replace(com.google.android.material.R.id.container, ProfileManagerFragment.create())
            .addToBackStack(ProfilesFragment::class.java.simpleName)
            .commit()
    }

    /**
     * Run profile activation points fragment
     */
    private fun openActivationPointsFragment() {
        // Execute Transaction
        requireParentFragment().childFragmentManager.beginTransaction()
            .replace(com.google.android.material.R.id.container, ProfileActivationPointsFragment.create())
            .addToBackStack(ProfilesFragment::class.java.simpleName)
            .commit()
    }

    private fun showRestoreDefaultsDialog() {
        // Yes calls restoreDefaults; No passes a null listener and only closes the dialog.
        val builder = AlertDialog.Builder(activity)
        builder.setMessage(R.string.restore_default_settings_for_profile)
            .setPositiveButton(R.string.button_yes) { di: DialogInterface, i: Int -> restoreDefaults(di, i) }
            .setNegativeButton(R.string.button_no, null)
            .show()
    }

    private fun restoreDefaults(id: DialogInterface, i: Int) {
        // Resets preferences and speaks a confirmation; the profile file is not written here.
        PrefsUtils.setDefaultPreferences(false)
        AlertUtils.sayResourceWithContext(activity, R.string.settings_restored_to_default_state)
    }

    private fun saveProfile() {
        // A new ProfileManager is created for each call; this fragment keeps no manager between
        // calls.
        val profileManager = ProfileManager()
        profileManager.saveCurrentProfile(requireActivity())
    }

    private fun toggleDialogWindowState() {
        // Flips DIALOG_SAVE, treating a missing value as false, and queues a short toast that
        // matches the new state.
        if (PrefsUtils.getBoolean(DIALOG_SAVE, false)) {
            PrefsUtils.putBoolean(DIALOG_SAVE, false)
            ToastMessages.queueShort(
                SAMove.getString2(R.string.alert_dialog_box_restoring)
            )
        } else {
            PrefsUtils.putBoolean(DIALOG_SAVE, true)
            ToastMessages.queueShort(
                SAMove.getString2(R.string.alert_dialog_box_restored)
            )
        }
    }

    /**
     * Lets the user pick a profile to send by e-mail
     */
    private fun showFileChooser() {
        // The chosen profile name is asserted non-null and used to build an e-mail intent.
        Dialogs.createProfilesDialog(requireActivity()
        ) { profileName: String? -> importProfile(profileName!!) }.show()
    }

    private fun importProfile(profileName: String) {
        // startImportActivity is passed as the callback of launchIfResolvable with the profile's
        // e-mail intent.
        EmailUtils.launchIfResolvable(EmailUtils.getProfileSettingsEmailIntent(profileName)) { i: Intent? -> startImportActivity(i) }
    }

    private fun startImportActivity(intent: Intent?) {
        requireActivity().startActivity(intent)
    }

    override fun getTitle(): String {
        return SAMove.getString2(R.string.settings_profiles)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without a parent container.
        binding = SettingsProfilesBinding.inflate(inflater)
        return getBinding().getRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding once the view is gone, so getBinding must not be called until the next
        // onCreateView.
        binding = null
    }

    companion object {
        /**
         * Preference key shared by the restore box toggle, the checkbox listener and the load and
         * create actions.
         */
        private const val DIALOG_SAVE = "_MANAGER_DIALOG_WINDOW_STATE"

        fun create(): ProfilesFragment {
            return ProfilesFragment()
        }
    }
}
