/*
 * Shows the third-party notices by reading a raw HTML resource into a string and loading it into
 * the layout's WebView. The binding exists only between onCreateView and onDestroyView, and the
 * content is loaded once in onViewCreated.
 */
package app.about

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import app.base.BaseFragment
import app.ui.binding.FragmentTermsBinding
import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingassistantmove.R
import analytics.Analytics

class ThirdPartiesFragment :
    BaseFragment() {
    private var binding: FragmentTermsBinding? = null

    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentTermsBinding.inflate(inflater)
        return binding!!.root
    }

    public override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val webView: WebView = binding!!.termsWebView
        try {
            val input = resources.openRawResource(R.raw.third_parties)
            // The whole stream is read into the buffer until its end.
            val buffer = input.readBytes()
            // Decoded as UTF-8 to match the encoding given to the WebView settings and to
            // loadDataWithBaseURL below.
            val text = String(buffer, Charsets.UTF_8)

            // LOAD
            val webSettings: WebSettings = webView.getSettings()
            webSettings.setDefaultTextEncodingName("utf-8")
            webView.loadDataWithBaseURL("", text, "text/html", "utf-8", "")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Analytics.trackScreen("ThirdPartiesF")
    }

    override fun getTitle(): String =
        SAMove.getString2(R.string.about_third_parties)

    companion object {
        fun create(): ThirdPartiesFragment {
            return ThirdPartiesFragment()
        }
    }
}
