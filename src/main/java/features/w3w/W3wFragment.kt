/*
 * Runs the what3words screen: the user can type three words to resolve, ask for the words of the
 * current position, or open the what3words link. onCreateView creates a W3wPresenterImpl with this
 * fragment as its view, and onDestroyView destroys it, so presenter callbacks belong to that span.
 * Through the W3wView methods the presenter opens progress dialogs, a words-result dialog, an
 * address dialog or an error toast.
 */
package features.w3w

import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.base.BaseFragment
import w7.InputCallback
import app.presenter.W3wPresenter
import app.presenter.W3wPresenterImpl
import app.presenter.W3wView
import app.ui.binding.FragmentW3wBinding
import app.util3.AccessibilityUtils
import app.util3.ToastMessages
import app.util3.TrackerUtils

import pl.com.tt.seeingasistantmove.dialoges.Dialogs
import pl.com.tt.seeingasistantmove.features.pages.main_page.nominatim_search.find_address.FindAddressFragmentDialog
import pl.com.tt.seeingasistantmove.features.pages.main_page.w3w.LocToNameDialog
import pl.com.tt.seeingasistantmove.models.w3w.W3WResponse
import pl.com.tt.seeingassistantmove.R

class W3wFragment : BaseFragment(), W3wView, FindAddressFragmentDialog.FindAddressListener {

	private var presenter: W3wPresenter? = null
	/**
	 * Both progress methods store their dialog here, so hideProgress dismisses only the one
	 * created last.
	 */
	private var progressDialog: ProgressDialog? = null
	private var binding: FragmentW3wBinding? = null

	override fun getTitle(): String =
		getString(R.string.w3w)

	private fun getBinding(): FragmentW3wBinding {
		return binding!!
	}

	override fun showLocatingProgress() {
		progressDialog = ProgressDialog(activity).apply {
			setTitle(getString(R.string.label_searching_point))
			setMessage(getString(R.string.please_wait))
		}
		progressDialog?.show()
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		binding = FragmentW3wBinding.inflate(layoutInflater, container, false)
		val view = getBinding().root
		presenter = W3wPresenterImpl(this)
		return view
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// The presenter is destroyed before the binding is dropped, while the fragment can still
		// receive its callbacks.
		presenter!!.onDestroy()
		binding = null
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		setupClickListeners()
	}

	fun setupClickListeners() {
		getBinding().fragmentW3wFindAdderessBtn.setOnClickListener {
			TrackerUtils.logDegreeEvent("Wybrano znajdź adres w3w", "w3w")
			Dialogs.showInputDialog(requireActivity()
					, ""
					, getString(R.string.enter_3_words)
					, R.string.ok
					, object : InputCallback {
					override fun onConfirm(inputText: String, outputText: String) {
						// Only the dialog's outputText goes to the presenter, and inputText is
						// ignored.
						presenter!!.translateWords(outputText)
					}

					override fun onConfirmAndSave(inputText: String, outputText: String) {

					}

				}).show()

		}

		getBinding().fragmentW3wCurrentPositionBtn.setOnClickListener {
			TrackerUtils.logDegreeEvent("Wybrano znajdź aktualną pozycje w3w", "w3w")
			presenter!!.requestCurrentLocationName()
		}

		// The description opens the link only while accessibility is enabled, but the logo always
		// opens it.
		getBinding().w3wDescription.setOnClickListener { openLinkIfAllowed() }

		getBinding().fragmentW3wLogo.setOnClickListener { openLink() }
	}


	private fun openLinkIfAllowed() {
		if (AccessibilityUtils.isAccessibilityEnabled(requireContext())) {
			openW3wLink()
		}
	}

	private fun openLink() {
		openW3wLink()
	}

	private fun openW3wLink() {
		val viewIntent = Intent("android.intent.action.VIEW", Uri.parse(getString(R.string.w3w_link)))
		startActivity(viewIntent)
	}

	override fun showProgress() {
		progressDialog = ProgressDialog(activity).apply {
			setTitle(getString(R.string.searching_w3w_address))
			setMessage(getString(R.string.please_wait))
			show()
		}
	}

	override fun onFindOtherAddress() {

	}

	override fun showResponse(response: W3WResponse) {
		// The result dialog gets the words, map value and the geometry's lat/lng, and is shown on
		// the parent fragment manager, not the child one.
		LocToNameDialog.newInstance(response.getWords(), response.map, response.geometry.lat, response.geometry.lng).show(
				requireFragmentManager(), null
				)
	}

	override fun showLocation(name: String, latitude: Double, longitude: Double) {

		// The address dialog is a child of this fragment, so it is tied to this fragment's
		// lifecycle.
		FindAddressFragmentDialog.newInstance(name, latitude, longitude, false, false, 0, null, null).show(
				childFragmentManager, null
				)
	}

	// 0: invalid or non-existent words, 1: request failed, 2: location off
	override fun showError(code: Int) {
		// Any other code returns without showing a toast.
		val resourceId = when (code) {
			1 -> R.string.oops_somethins_went_wrong_try_again_later
			0 -> R.string.invalid_or_non_existent_3_word_address
			2 -> R.string.selected_option_needs_gps_turned_on_to_work_correctly
			else -> return
		}
		// The toast is queued, not shown straight away, so it can follow messages already waiting.
		ToastMessages.queueShortResource(resourceId)
	}

	override fun hideProgress() {
		progressDialog?.dismiss()
	}

	companion object Factory {

		@JvmStatic
		fun create(): W3wFragment {
			// The fragment gets an empty arguments bundle, so arguments is never null when it is
			// read later.
			val args = Bundle()
			val fragment = W3wFragment()
			fragment.arguments = args
			return fragment
		}
	}
}
