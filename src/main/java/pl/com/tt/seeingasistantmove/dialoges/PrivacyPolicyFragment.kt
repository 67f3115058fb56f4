/*
 * Fragment that shows the privacy policy in a WebView, loading the asset file named by the sama_pp
 * string resource. _binding is set in onCreateView and cleared in onDestroyView. onViewCreated
 * loads the page and allows algorithmic darkening where the WebView supports it. Exceptions are
 * only printed, so a failure leaves the view empty and the app running.
 */
package pl.com.tt.seeingasistantmove.dialoges

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import app.base.BaseFragment
import app.ui.binding.TermsOfUseDialogBinding
import pl.com.tt.seeingassistantmove.R

class PrivacyPolicyFragment : BaseFragment() {

	private var _binding: TermsOfUseDialogBinding? = null

	/**
	 * Throws NullPointerException if read before onCreateView or after onDestroyView.
	 */
	private val binding: TermsOfUseDialogBinding get() = _binding!!

	override fun getTitle(): String {
		return getString(R.string.privacy_policy)
	}

	override fun onCreateView(
			inflater: LayoutInflater,
			container: ViewGroup?,
			savedInstanceState: Bundle?
                             ): View {
		_binding = TermsOfUseDialogBinding.inflate(inflater)

		return binding.root
	}

	override fun onDestroyView() {
		super.onDestroyView()
		_binding = null
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		try {
			val fileName = getString(R.string.sama_pp)
			binding.webView.loadUrl("file:///android_asset/$fileName")
			if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
				// Guarded by the feature check, since this call is unsupported on WebViews lacking
				// the feature.
				WebSettingsCompat.setAlgorithmicDarkeningAllowed(binding.webView.settings, true)
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	companion object {
		fun create() = PrivacyPolicyFragment()
	}
}
