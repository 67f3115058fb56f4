/*
 * Shows a point's name, latitude and longitude in an AlertDialog, with buttons that copy one
 * value, or "latitude, longitude", to the clipboard. Each copy also speaks a confirmation through
 * TTSUtils. show inflates the binding first, and fillFields and bindButtons depend on it, so they
 * must run after inflation. Each show call replaces the binding.
 */
package pl.com.tt.seeingasistantmove.dialoges

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import app.ui.binding.DialogShowPointBinding
import app.util3.TTSUtils
import pl.com.tt.seeingasistantmove.db.model.Point
import pl.com.tt.seeingassistantmove.R

class PointDetailsDialog {
	private lateinit var binding: DialogShowPointBinding

	private fun bindButtons(context: Context, point: Point) {

		binding.copyNameButton.setOnClickListener {
			copyToClipboard(context, point.name)
		}

		binding.copyLatitudeButton.setOnClickListener {
			copyToClipboard(context, point.latitude.toString())
		}

		binding.copyLongitudeButton.setOnClickListener {
			copyToClipboard(context, point.longitude.toString())
		}

		binding.copyLongitudeAndLatitudeButton.setOnClickListener {
			copyToClipboard(context, point.latitude.toString() + ", " + point.longitude.toString())
		}
	}

	/**
	 * Replaces the system's primary clip with plain text, then announces it by speech so the user
	 * gets feedback without looking.
	 */
	private fun copyToClipboard(context: Context, text: String) {
		val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
		val clip = ClipData.newPlainText("Copied Text", text)
		clipboard.setPrimaryClip(clip)
		TTSUtils.sayText(context.getString(R.string.copied_to_clipboard))
	}

	/**
	 * Doubles are passed as format arguments to latitude_s and longitude_s; the annotation
	 * silences lint's format-match check here.
	 */
	@SuppressLint("StringFormatMatches")
	private fun fillFields(context: Context, point: Point) {
		binding.pointName.text = context.getString(R.string.name_s, point.name)
		binding.pointLatitude.text = context.getString(R.string.latitude_s, point.latitude)
		binding.pointLongitude.text = context.getString(R.string.longitude_s, point.longitude)
	}

	fun show(context: Context, point: Point) {
		binding = DialogShowPointBinding.inflate(LayoutInflater.from(context))
		val dialog = AlertDialog.Builder(context)
		fillFields(context, point)
		bindButtons(context, point)
		dialog.setView(binding.root)
		dialog.setTitle(context.getString(R.string.show_details))
		// This lambda's dialog is the shown DialogInterface, shadowing the builder of the same
		// name.
		dialog.setNeutralButton(context.getString(R.string.exit)) { dialog, _ ->
			dialog.dismiss()
		}
		dialog.create().show()
	}
}
