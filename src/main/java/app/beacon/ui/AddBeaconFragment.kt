/*
 * Collects a beacon's name, UUID, major, minor, trigger direction and notification kind, validates
 * them and stores a new beacon through BeaconsHelper. The view binding lives from onCreateView to
 * onDestroyView, and onViewCreated wires the listeners, any prefilled identifiers and the
 * action-type spinner adapter. Each spinner choice goes through onSourceSelected, which shows the
 * matching input and records selectedIndex. saveBeacon later reads selectedIndex to take the
 * notification from the text field, label, selectedSound or a fixed "nothing". The save button and
 * the back-confirmation dialog both go through saveBeacon, so the same checks apply to either
 * path.
 */
package app.beacon.ui

import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.fragment.app.FragmentManager
import app.storage.BeaconsHelper
import app.ui.binding.AddBeaconBinding
import app.util3.AlertUtils
import beacon.BeaconActionAdapter
import beacons.ui.SoundFragment
import org.altbeacon.beacon.Identifier
import org.apache.commons.io.FilenameUtils
import pl.com.tt.seeingassistantmove.R
import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingasistantmove.dialoges.Dialogs
import pl.com.tt.seeingasistantmove.events.PickedSoundEvent
import analytics.Analytics
import w7.ConfirmCallback

class AddBeaconFragment : SoundFragment() {
  private var _binding: AddBeaconBinding? = null
  /**
   * Throws if read before onCreateView or after onDestroyView, so listeners and callbacks must
   * only run while the view exists.
   */
  private val binding get() = _binding!!

  private fun bindListeners() {
      binding.addBeaconSoundBtn.setOnClickListener { openRingtonePicker() }

      binding.addBeaconAddBeaconBtn.setOnClickListener { saveAndClose() }

      binding.addBeaconProfilesBtn.setOnClickListener { openProfilePicker() }

      binding.addBeaconActionType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
          override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
              onSourceSelected(position)
          }

          override fun onNothingSelected(parent: AdapterView<*>?) {
          }
      }
  }

  /**
   * While enabled is true, back asks for confirmation and is consumed. After a save turns it
   * off, one back passes through and re-arms it.
   */
  override fun onBackNavigation(manager: FragmentManager): Boolean {
      if (enabled) {
          // On confirm the stack pops to the root only if saveBeacon passes every check; on a
          // failed check its alert is shown and the form stays open.
          Dialogs.createConfirmDialog(requireActivity(), "", SAMove.getString2(R.string.add_beacon_question), object : ConfirmCallback {
              override fun onConfirm() {
                  if (saveBeacon()) {
                      popToRoot(manager)
                  }
              }

              override fun onCancel() {
              }
          }).show()
          // The press is consumed whether the user confirms or cancels.
          return true
      } else {
          enabled = true
          return false
      }
  }

  override fun getTitle(): String {
      return SAMove.getString2(R.string.new_beacon_data)
  }

  fun saveBeacon(): Boolean {
      val beacon_name = binding.addBeaconNameEdittext.text.toString()
      val beacon_uuid = binding.addBeaconUuidEdittext.text.toString()
      val beacon_major = binding.addBeaconMajorEdittext.text.toString()
      val beacon_minor = binding.addBeaconMinorEdittext.text.toString()
      var notification: String? = ""
      // Selects the stored notification by kind; for example, index 2 stores selectedSound, the
      // URI string set in onEvent, while values outside 0–3 leave it as the empty string.
      when (selectedIndex) {
          0 -> notification = binding.addBeaconNotificationEdittext.text.toString()
          1 -> notification = label
          2 -> notification = selectedSound
          3 -> notification = "nothing"
      }
      var action: String? = ""
      // If neither radio button is checked, action stays empty and is passed on as is.
      when (binding.addBeaconActionRadioGroup.checkedRadioButtonId) {
          R.id.add_beacon_enter_action_radio -> action = "enter"
          R.id.add_beacon_exit_action_radio -> action = "exit"
      }

      // check if uuid, major and minor are valid identifiers
      if (!isValidUuid(beacon_uuid) || !isValidUuid(beacon_major) || !isValidUuid(beacon_minor)) {
          // Each failed check shows one alert and returns before any later check runs, so the
          // order is identifiers, name, notification text, then duplicates.
          AlertUtils.sayResourceWithContext(activity, R.string.error_values)
          return false
      }

      // check if name is not empty
      if (TextUtils.isEmpty(beacon_name)) {
          AlertUtils.sayMessageWithContext(activity, getString(R.string.error_empty_beacon_name))
          return false
      }

      // check if notification is not empty if type is notification
      if (selectedIndex == 0 && TextUtils.isEmpty(notification)) {
          AlertUtils.sayMessageWithContext(activity, getString(R.string.error_empty_notyfication))
          return false
      }

      // check if exist
      if (BeaconsHelper.hasBeacon(beacon_uuid, beacon_major, beacon_minor, action)) {
          AlertUtils.sayResourceWithContext(activity, R.string.beacon_alread_exist)
          return false
      }

      // add if not exist
      BeaconsHelper.addBeacon(beacon_name, beacon_uuid, beacon_major, beacon_minor, notification, action, selectedIndex)
      // Reached only after all checks pass; saveAndClose and the back dialog leave the screen only
      // on this true.
      return true
  }

  fun saveAndClose() {
      if (saveBeacon()) {
          // With enabled off, the following onBackNavigation lets this programmatic back through
          // without the dialog and re-arms it.
          enabled = false
          requireActivity().onBackPressed()
      }
  }

  fun onSourceSelected(position: Int) {
      // Uses the adapter's item id rather than the position: id 0 shows the text field and its
      // label, 1 the profile button, 2 the sound button, 3 none of them, and each sets
      // selectedIndex to the same number; other ids change nothing.
      when (adapter.getItemId(position).toInt()) {
          0 -> {
              binding.addBeaconNotificationEdittext.visibility = View.VISIBLE
              binding.addBeaconNotificationLabel.visibility = View.VISIBLE
              binding.addBeaconProfilesBtn.visibility = View.GONE
              binding.addBeaconSoundBtn.visibility = View.GONE
              selectedIndex = 0
          }
          1 -> {
              binding.addBeaconNotificationEdittext.visibility = View.GONE
              binding.addBeaconNotificationLabel.visibility = View.GONE
              binding.addBeaconSoundBtn.visibility = View.GONE
              binding.addBeaconProfilesBtn.visibility = View.VISIBLE
              selectedIndex = 1
          }
          2 -> {
              binding.addBeaconProfilesBtn.visibility = View.GONE
              binding.addBeaconNotificationEdittext.visibility = View.GONE
              binding.addBeaconNotificationLabel.visibility = View.GONE
              binding.addBeaconSoundBtn.visibility = View.VISIBLE
              selectedIndex = 2
          }
          3 -> {
              binding.addBeaconProfilesBtn.visibility = View.GONE
              binding.addBeaconNotificationEdittext.visibility = View.GONE
              binding.addBeaconNotificationLabel.visibility = View.GONE
              binding.addBeaconSoundBtn.visibility = View.GONE
              selectedIndex = 3
          }
      }
  }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        return AddBeaconBinding.inflate(inflater).run {
            _binding = this
            root
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Binding access after this point throws until the next onCreateView.
        _binding = null
    }

    // Receives the sound chosen in the ringtone picker
    @Suppress("unused")
    fun onEvent(event: PickedSoundEvent) {
        // The button shows the name without its extension, e.g. "Chime.ogg" becomes "Chime", while
        // the full URI string is what saveBeacon stores for the sound kind.
        binding.addBeaconSoundBtn.text = FilenameUtils.removeExtension(event.name)
        selectedSound = event.uri.toString()
    }

  public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      super.onViewCreated(view, savedInstanceState)
      bindListeners()

    // A fragment from create() has no arguments and starts with empty identifier fields; missing
    // keys or null values also fall back to "".
    arguments?.let {
      binding.addBeaconUuidEdittext.setText(requireArguments().getString("UUID", ""))
      binding.addBeaconMajorEdittext.setText(requireArguments().getString("MAJOR", ""))
      binding.addBeaconMinorEdittext.setText(requireArguments().getString("MINOR", ""))
    }

      // bindListeners has already attached the spinner listener, so the selection the spinner
      // reports after this adapter is set updates the form.
      adapter = BeaconActionAdapter(activity)
      binding.addBeaconActionType.adapter = adapter
      binding.addBeaconProfilesBtn.setText(R.string.choose_profile_to_load)
      Analytics.trackScreen("AddBeaconF")
  }

  fun openProfilePicker() {
      Dialogs.createProfilesDialog(requireActivity()) { profile: String? ->
          label = FilenameUtils.removeExtension(profile)
          if (label == FilenameUtils.removeExtension("default.samdat")) {
              label = SAMove.getString2(R.string.default_profile)
          }
          binding.addBeaconProfilesBtn.text = String.format(SAMove.getString2(R.string.profile_to_load), label)
      }.show()
  }

  fun openRingtonePicker() {
      // Started on the activity, so the activity, not this fragment, receives the picker result;
      // the picker lists notification sounds with none preselected.
      val intent = Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
      intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION)
      intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, SAMove.getString2(R.string.select_sound))
      intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, null as Uri?)
      requireActivity().startActivityForResult(intent, 156)
  }

  fun isValidUuid(uuid: String?): Boolean {
      // Null or empty input fails without parsing; otherwise the value is valid exactly when
      // Identifier.parse returns without throwing.
      if (!TextUtils.isEmpty(uuid)) {
          try {
              Identifier.parse(uuid)
          } catch (e: Exception) {
              return false
          }
          return true
      }
      return false
  }

    companion object Factory {
        fun create() = AddBeaconFragment()
        /**
         * Null values are stored as null and read back as empty strings by onViewCreated.
         */
        fun createWithArgs(uuid: String?, major: String?, minor: String?): AddBeaconFragment {

            val args = Bundle().apply {
                putString("UUID", uuid)
                putString("MAJOR", major)
                putString("MINOR", minor)
            }

            return AddBeaconFragment().apply {
                arguments = args
            }

        }
    }
  }
