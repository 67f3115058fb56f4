/*
 * Shows the full tutorial as HTML in a WebView. The page is read from a raw resource when the view
 * is created, and the screen view is logged to analytics. The view binding exists only between
 * onCreateView and onDestroyView.
 */
package tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import analytics.Analytics
import app.base.BaseFragment
import app.ui.binding.FragmentTutorialBinding
import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingassistantmove.R

class TutorialFragment : BaseFragment() {

    override fun getTitle(): String =
        SAMove.getString2(R.string.tutorial_full)

    private var binding: FragmentTutorialBinding? = null
    /**
     * The non-null accessor throws if it is used while binding is null, that is, before the view
     * is created or after it is destroyed.
     */
    private val mBinding: FragmentTutorialBinding
        get() = binding!!

    companion object {
        @JvmStatic
        fun newInstance(): TutorialFragment {
            return TutorialFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentTutorialBinding.inflate(inflater)
        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding stops the fragment from holding on to a destroyed view hierarchy.
        this.binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        try {
            val inputStream = resources.openRawResource(R.raw.tutorial_full)
            val buffer = inputStream.readBytes()
            // The bytes are decoded with the platform default charset, while the WebView is told
            // the content is UTF-8.
            val text = String(buffer)
            mBinding.termsWebView.settings.defaultTextEncodingName = "utf-8"
            mBinding.termsWebView.loadDataWithBaseURL("", text, "text/html", "utf-8", "")

        } catch (e: Exception) {
            // A read or load failure is only printed, which leaves the WebView empty; the
            // analytics call below still runs.
            e.printStackTrace()
        }
        Analytics.logScreen("TutorialF")


    }
}
