/*
 * Edits one stored beacon rule: its identifiers, device name, enter or exit trigger, and the
 * action to run. The action is a notification text, a profile to load, a sound, or nothing.
 * Arguments built by create prefill the form. The show*Action methods switch which action inputs
 * are visible and set selectedIndex: 0 notification, 1 profile, 2 sound, 3 nothing. saveBeacon
 * turns the form into strings, validates them and writes the rule through
 * BeaconsHelper.editBeacon. Back navigation either asks whether to save or, right after
 * saveAndClose, lets the container pop without asking.
 */
package app.beacon2

import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.fragment.app.FragmentManager
import analytics.Analytics
import w7.ConfirmCallback
import app.storage.BeaconsHelper
import app.ui.binding.EditBeaconBinding
import app.util3.AlertUtils
import app.util3.AppUtils
import beacon.BeaconActionAdapter
import beacons.ui.SoundFragment
import org.altbeacon.beacon.Identifier
import org.apache.commons.io.FilenameUtils
import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingasistantmove.dialoges.Dialogs
import pl.com.tt.seeingasistantmove.events.PickedSoundEvent
import pl.com.tt.seeingassistantmove.R

class EditBeaconFragment : SoundFragment() {
    private var _binding: EditBeaconBinding? = null
    private val binding get() = _binding!!

    private var parameterId: Int = 0
    private var beaconId: Int = 0
    private var actionId: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = EditBeaconBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding with the view. Any binding access after this point throws until
        // onCreateView runs again.
        _binding = null
    }

    private fun bindListeners() {
        binding.editBeaconProfilesBtn.setOnClickListener(View.OnClickListener { openProfilePicker() })
        binding.editBeaconSoundBtn.setOnClickListener(View.OnClickListener { openRingtonePicker() })
        binding.editBeaconEditBeaconBtn.setOnClickListener(View.OnClickListener { saveAndClose() })
        binding.editBeaconActionType.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Receives the spinner position. onActionSelected converts it through the
                    // adapter's item id before choosing the action.
                    onActionSelected(position)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
    }

    override fun onBackNavigation(fragmentManager: FragmentManager): Boolean {
        // saveAndClose clears enabled before triggering back. That one back skips the dialog,
        // sets the flag again and returns false so the container pops.
        if (!enabled) {
            enabled = true
            return false
        } else {
            // Shows the dialog with an empty title. On confirm, the user leaves only if saveBeacon
            // succeeds. Cancel does nothing, so the form stays open.
            Dialogs.createConfirmDialog(
                requireActivity(),
                "",
                SAMove.getString2(R.string.save_beacon_changes_question),
                object : ConfirmCallback {
                    override fun onConfirm() {
                        if (saveBeacon()) {
                            popToRoot(fragmentManager)
                        }
                    }

                    override fun onCancel() {
                    }
                }).show()
            // True tells the container not to pop. Confirming calls saveBeacon and calls popToRoot
            // only when the save succeeds.
            return true
        }
    }

    override fun getTitle(): String {
        return SAMove.getString2(R.string.beacons)
    }

    /**
     * Builds the stored action value from selectedIndex. Index 0 uses the notification text, 1 the
     * profile label, 2 the sound URI string, 3 the literal "nothing". Returns false and speaks an
     * error if any field is invalid. Example: the notification action with an empty text field
     * fails the empty actionType check.
     */
    fun saveBeacon(): Boolean {
        val deviceName = binding.editBeaconNameEdittext.getText().toString()
        val uuid = binding.editBeaconUuidEdittext.getText().toString()
        val major = binding.editBeaconMajorEdittext.getText().toString()
        val minor = binding.editBeaconMinorEdittext.getText().toString()
        val actionType: String = when (selectedIndex) {
            0 -> binding.editBeaconNotificationEdittext.getText().toString()
            1 -> label
            2 -> selectedSound
            3 -> "nothing"
            else -> ""
        }
        // The trigger is "enter" or "exit", or empty when no radio button is checked. It is not
        // part of the validation below.
        var actionIndicator: String = when (binding.editBeaconActionRadioGroup.getCheckedRadioButtonId()) {
            R.id.edit_beacon_enter_action_radio -> "enter"
            R.id.edit_beacon_exit_action_radio -> "exit"
            else -> ""
        }
        // UUID, major and minor must each be non-empty and parse as a beacon Identifier. The
        // action value and the device name must also be non-empty.
        if (!isValidBeaconId(uuid) || !isValidBeaconId(major) || !isValidBeaconId(minor) || TextUtils.isEmpty(
                actionType
            ) || TextUtils.isEmpty(deviceName)
        ) {
            AlertUtils.sayResourceWithContext(activity, R.string.entered_wrong_values)
            return false;
        }
        // Keys the update by the beacon, action and parameter ids taken from the arguments. When
        // an id was missing from the arguments, it is 0.
        BeaconsHelper.editBeacon(beaconId, actionId, parameterId, deviceName, uuid, major, minor, actionType, actionIndicator, selectedIndex)
        return true
    }

    fun saveAndClose() {
        // enabled is cleared only after a successful save, so the back press that follows skips
        // the save question in onBackNavigation.
        if (saveBeacon()) {
            enabled = false
            requireActivity().onBackPressed()
        }
    }

    fun onActionSelected(actionID: Int) {
        // Switches on the adapter's item id rather than the raw position. This lets the spinner
        // order differ from the selectedIndex codes.
        when (adapter.getItemId(actionID).toInt()) {
            0 -> showNotificationAction()
            1 -> showProfileAction()
            2 -> showSoundAction()
            3 -> showNoneAction()
        }
    }

    fun onEvent(event: PickedSoundEvent) {
        // Shows the picked sound's name without its extension. The URI string becomes
        // selectedSound, which saveBeacon stores when index 2 is active.
        binding.editBeaconSoundBtn.text = FilenameUtils.removeExtension(event.getName())
        selectedSound = event.getUri().toString()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
        binding.editBeaconProfilesBtn.setText(R.string.choose_profile_to_load)
        if (arguments != null) {
            binding.editBeaconUuidEdittext.setText(requireArguments().getString("UUID", ""))
            binding.editBeaconMajorEdittext.setText(requireArguments().getString("MAJOR", ""))
            binding.editBeaconMinorEdittext.setText(requireArguments().getString("MINOR", ""))
            binding.editBeaconNameEdittext.setText(requireArguments().getString("DEVICE_NAME"))
            // Any ACTION_TYPE other than "enter", including a missing one, checks the exit radio
            // button.
            if (requireArguments().getString("ACTION_TYPE") == "enter") {
                binding.editBeaconEnterActionRadio.setChecked(true)
            } else {
                binding.editBeaconExitActionRadio.setChecked(true)
            }
            // Resets to the "nothing" action first, so an unknown or missing BEACON_ACTION_TYPE
            // leaves selectedIndex at 3.
            showNoneAction()
            when(requireArguments().getString("BEACON_ACTION_TYPE"))
            {
                "nothing" -> {
                    showNoneAction()
                }
                "show_notification" -> {
                    showNotificationAction()
                    binding.editBeaconNotificationEdittext.setText(requireArguments().getString("NOTIFICATION_MSG"))
                }
                "change_profile" -> {
                    showProfileAction()
                    label = java.lang.String.valueOf(
                        requireArguments().getString("NOTIFICATION_MSG")
                    )
                    binding.editBeaconProfilesBtn.text = String.format(
                        SAMove.getString2(R.string.profile_to_load),
                        label
                    )
                }
                "play_sound" -> {
                    // Assigned before showSoundAction, which reads selectedSound to label the
                    // sound button.
                    selectedSound = requireArguments().getString("NOTIFICATION_MSG").toString()
                    showSoundAction()
                }
            }
            beaconId = requireArguments().getInt("BEACON_ID")
            actionId = requireArguments().getInt("ACTION_ID")
            parameterId = requireArguments().getInt("PARAMETER_ID")
        }
        adapter = BeaconActionAdapter(getActivity())
        binding.editBeaconActionType.adapter = adapter

        // Maps selectedIndex to a spinner position: 0→1, 1→2, 2→3, 3→0. Example: a "play_sound"
        // rule has selectedIndex 2, so position 3 is selected.
        when (selectedIndex) {
            0 -> binding.editBeaconActionType.setSelection(1)
            1 -> binding.editBeaconActionType.setSelection(2)
            2 -> binding.editBeaconActionType.setSelection(3)
            3 -> binding.editBeaconActionType.setSelection(0)
        }
        // Logs this screen view to analytics under the name "EditBeaconF".
        Analytics.logScreen("EditBeaconF")
    }

    fun openProfilePicker() {
        // The chosen file name loses its extension; for example, "work.samdat" becomes "work". The
        // profile whose stripped name equals that of "default.samdat" is shown and saved under the
        // localized default-profile name.
        Dialogs.createProfilesDialog(requireActivity()) { name: String? ->
            label = FilenameUtils.removeExtension(name)
            if (label == FilenameUtils.removeExtension("default.samdat")) {
                label = SAMove.getString2(R.string.default_profile)
            }
            binding.editBeaconProfilesBtn.text = String.format(
                SAMove.getString2(R.string.profile_to_load),
                label
            )
        }.show()
    }

    fun openRingtonePicker() {
        val intent = Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION)
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, SAMove.getString2(R.string.select_sound))
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, null as Parcelable?)
        // Started on the activity with request code 156, so the picker's result goes to the
        // activity's onActivityResult, not to this fragment's.
        requireActivity().startActivityForResult(intent, 156)
    }

    /**
     * Each show*Action method hides or shows the same four views and sets the selectedIndex code
     * that saveBeacon and the spinner mapping rely on.
     */
    fun showNoneAction() {
        binding.editBeaconNotificationEdittext.visibility = View.GONE
        binding.editBeaconNotificationLabel.visibility = View.GONE
        binding.editBeaconProfilesBtn.visibility = View.GONE
        binding.editBeaconSoundBtn.visibility = View.GONE
        selectedIndex = 3
    }

    fun showNotificationAction() {
        binding.editBeaconNotificationEdittext.visibility = View.VISIBLE
        binding.editBeaconNotificationLabel.visibility = View.VISIBLE
        binding.editBeaconProfilesBtn.visibility = View.GONE
        binding.editBeaconSoundBtn.visibility = View.GONE
        selectedIndex = 0
    }

    fun showProfileAction() {
        binding.editBeaconNotificationEdittext.visibility = View.GONE
        binding.editBeaconNotificationLabel.visibility = View.GONE
        binding.editBeaconProfilesBtn.visibility = View.VISIBLE
        binding.editBeaconSoundBtn.visibility = View.GONE
        selectedIndex = 1
    }

    fun showSoundAction() {
        binding.editBeaconNotificationEdittext.visibility = View.GONE
        binding.editBeaconNotificationLabel.visibility = View.GONE
        binding.editBeaconProfilesBtn.visibility = View.GONE
        binding.editBeaconSoundBtn.visibility = View.VISIBLE
        selectedIndex = 2
        // Tries to label the button from the current selectedSound URI. Any failure, such as an
        // empty or unresolvable URI, leaves the button text unchanged.
        try {
            binding.editBeaconSoundBtn.text = FilenameUtils.removeExtension(
                AppUtils.getFileNameFromUri(
                    Uri.parse(
                        selectedSound
                    )
                )
            )
        } catch (ignored: Exception) {
        }
    }

    fun isValidBeaconId(value: String?): Boolean {
        // Null or empty input is rejected before parsing. Otherwise the value is valid exactly
        // when Identifier.parse does not throw.
        if (TextUtils.isEmpty(value))
            return false
        try {
            Identifier.parse(value);
            return true
        } catch (ignore: Exception) {
            return false
        }
    }

    companion object {
        /**
         * Packs every field into string and int arguments under the keys that onViewCreated reads
         * back. Null strings are stored as null, and onViewCreated replaces them with "" only for
         * UUID, major and minor.
         */
        fun create(
            beaconId: Int,
            actionId: Int,
            parameterId: Int,
            uuid: String?,
            major: String?,
            minor: String?,
            deviceName: String?,
            actionType: String?,
            beaconActionType: String?,
            notificationMsg: String?
        ): EditBeaconFragment {
            val args = Bundle()
            args.putString("UUID", uuid)
            args.putString("MAJOR", major)
            args.putString("MINOR", minor)
            args.putString("DEVICE_NAME", deviceName)
            args.putString("ACTION_TYPE", actionType)
            args.putString("BEACON_ACTION_TYPE", beaconActionType)
            args.putString("NOTIFICATION_MSG", notificationMsg)
            args.putInt("BEACON_ID", beaconId)
            args.putInt("PARAMETER_ID", parameterId)
            args.putInt("ACTION_ID", actionId)

            val f = EditBeaconFragment()
            f.arguments = args
            return f
        }
    }
}
