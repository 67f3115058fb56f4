/*
 * Asks whether to switch to the default profile and offers three buttons. Cancel only dismisses.
 * Load calls ProfileManager.loadProfile with "default.samdat". Save-and-load calls
 * createProfileAndLoadDefault on a ProfileManager made for this show call. The dialog is created
 * before the listeners so each of them can dismiss it after acting.
 */
package pl.com.tt.seeingasistantmove.dialoges

import android.app.Activity
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import app.control.ProfileManager
import app.ui.binding.DefaultProfileDialogBinding
import pl.com.tt.seeingassistantmove.R

class ProfileResetDialog {
	private lateinit var binding: DefaultProfileDialogBinding

	fun show(activity: Activity) {
		binding = DefaultProfileDialogBinding.inflate(LayoutInflater.from(activity))
		val builder = AlertDialog.Builder(activity)
		builder.setView(binding.root)
		builder.setMessage(activity.getString(R.string.default_profile_change_message))

		val dialog = builder.create()

		val profilesManager = ProfileManager()
		binding.cancel.setOnClickListener {
			dialog.dismiss()
		}

		binding.load.setOnClickListener {
			ProfileManager.loadProfile("default.samdat")
			dialog.dismiss()
		}

		binding.saveAndLoad.setOnClickListener {
			profilesManager.createProfileAndLoadDefault(activity)
			dialog.dismiss()
		}

		dialog.show()
	}
}
