/*
 * Shows the terms screen by loading a raw HTML resource into a WebView. The view binding exists
 * only between onCreateView and onDestroyView. onViewCreated reads the whole resource, decodes it
 * into a string and loads it as HTML, then allows algorithmic darkening where WebView supports it.
 * Any failure in these steps is printed and swallowed, so the screen still appears, possibly
 * empty.
 */
package app.terms

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature

import app.base.BaseFragment
import app.ui.binding.FragmentTermsBinding

import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingassistantmove.R

import analytics.Analytics

class TermsFragment : BaseFragment() {
    private var binding: FragmentTermsBinding? = null

    override fun getTitle(): String =
        SAMove.getString2(R.string.title_terms)
    /**
     * Throws if used after onDestroyView has cleared the binding.
     */
    private val binding2: FragmentTermsBinding
        get() = binding!!

    // fragment
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentTermsBinding.inflate(inflater)
        return binding2.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        try {
            val inputStream = resources.openRawResource(R.raw.terms)

            // The whole stream is read until its end.
            val text = inputStream.readBytes()
            // Kotlin's String(ByteArray) decodes as UTF-8, which matches the encoding declared to
            // the WebView below.
            val content = String(text)

            val webSettings = binding2.termsWebView.settings
            webSettings.defaultTextEncodingName = "utf-8"
            binding2.termsWebView.loadDataWithBaseURL("", content, "text/html", "utf-8", "")

            // The feature check must come first, because calling the compat setter on a WebView
            // that lacks the feature throws.
            if (WebViewFeature.isFeatureSupported("ALGORITHMIC_DARKENING")) {
                WebSettingsCompat.setAlgorithmicDarkeningAllowed(binding2.termsWebView.settings, true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Outside the try, so the screen is logged even when loading the terms fails.
        Analytics.logScreen("TermsF")
    }

    // argumenty
    companion object {
        fun newInstance(): TermsFragment {
            return TermsFragment()
        }
    }
}
