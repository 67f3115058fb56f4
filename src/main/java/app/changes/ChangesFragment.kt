/*
 * Shows recent changes by loading a bundled asset file into a WebView and turns on automatic dark
 * rendering when the installed WebView supports it. The view binding exists only between
 * onCreateView and onDestroyView, and requireBinding is valid only in that window.
 */
package app.changes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import app.base.BaseFragment
import app.ui.binding.RecentChangesBinding
import pl.com.tt.seeingassistantmove.R

class ChangesFragment : BaseFragment() {
    private var binding: RecentChangesBinding? = null
    override fun getTitle(): String =
        getString(R.string.description_of_recent_changes)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = RecentChangesBinding.inflate(inflater)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here keeps the fragment from holding the destroyed view hierarchy.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val changesFileName = getString(R.string.last_changes_file_name)
        // The asset name comes from a string resource, so the page shown is whichever file that
        // resource names.
        requireBinding().recentChangesWebView.loadUrl("file:///android_asset/$changesFileName")

        // The feature check comes first because enabling darkening is only allowed on WebView
        // versions that support it.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
            WebSettingsCompat.setAlgorithmicDarkeningAllowed(requireBinding().recentChangesWebView.settings, true)
        }
    }

    private fun requireBinding() = binding!!

    companion object {
        fun create() = ChangesFragment()
    }
}
