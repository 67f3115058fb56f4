/*
 * Shows the lite version limits screen. The title comes from a string resource, the view is
 * inflated through view binding in onCreateView, and the screen is logged to analytics once the
 * view exists.
 */
package ui.restrictions

import analytics.Analytics
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.base.BaseFragment
import app.ui.binding.FragmentRestrictionsBinding
import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingassistantmove.R

class RestrictionsFragment : BaseFragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws.
     */
    private var _binding: FragmentRestrictionsBinding? = null
    private val binding get() = _binding!!

    companion object {
        fun newInstance(): RestrictionsFragment {
            // Passes an empty arguments bundle.
            val args = Bundle()
            val fragment = RestrictionsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getTitle(): String {
        return SAMove.getString2(R.string.lite_version_limits)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentRestrictionsBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Analytics.logScreen("RestrictionsF")
    }
}
