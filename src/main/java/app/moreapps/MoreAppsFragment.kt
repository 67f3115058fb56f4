/*
 * Shows buttons that open store pages for four other applications. On view creation it sets the
 * activity title, announces the window change to accessibility services, logs the screen and wires
 * the four buttons. Each click passes a fixed package id to openStoreListing, which tries the
 * store app's market scheme first and falls back to the web details page.
 */
package app.moreapps

import analytics.Analytics
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import app.base.BaseFragment
import app.ui.binding.FragmentMoreApplicationsBinding
import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingassistantmove.R

class MoreAppsFragment : BaseFragment() {

    /**
     * Valid only between onCreateView and onDestroyView; reading requireBinding outside that span
     * throws NullPointerException through !!.
     */
    private var binding: FragmentMoreApplicationsBinding? = null

    private val requireBinding: FragmentMoreApplicationsBinding
        get() {
            return binding!!
        }

    override fun getTitle(): String = SAMove.getString2(R.string.our_other_applications)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMoreApplicationsBinding.inflate(inflater)

        return requireBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    @SuppressLint("AccessibilityWindowStateChangedEvent")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The title is set on the hosting activity, and TYPE_WINDOW_STATE_CHANGED is sent from its
        // decor view so screen readers pick up the new title. The lint suppression covers this
        // manual send.
        requireActivity().apply {
            setTitle(R.string.see_our_others_application)
            window.decorView.sendAccessibilityEvent(
                AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED
            )
        }
        Analytics.logScreen("MoreAppsFragment")

        setupHomeButton()
        setupQuizButton()
        setupGameButton()
        setupStreetButton()
    }

    private fun setupStreetButton() {
        requireBinding.echovisStreetButton.setOnClickListener {
            onStreetClick(it)
        }
    }

    private fun setupGameButton() {
        requireBinding.echovisGameButton.setOnClickListener {
            onGameClick(it)
        }
    }

    private fun setupQuizButton() {
        requireBinding.echovisButton.setOnClickListener {
            onQuizClick(it)
        }
    }

    private fun setupHomeButton() {
        requireBinding.saHomeButton.setOnClickListener {
            onHomeClick(it)
        }
    }

    /**
     * If no activity handles the market scheme, the catch opens the https details page for the
     * same id. An ActivityNotFoundException from that second call is not caught and propagates to
     * the click handler.
     */
    private fun openStoreListing(packageName: String) {
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$packageName")
                )
            )
        } catch (e: ActivityNotFoundException) {
            // No store app installed, open the listing in the browser instead
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                )
            )
        }
    }

    /**
     * The click handlers ignore the view and differ only in the package id they pass.
     */
    private fun onHomeClick(view: View) {
        openStoreListing("com.example.seeingassistanthome.lite")
    }

    private fun onQuizClick(view: View) {
        openStoreListing("com.example.echovis.quiz")
    }

    private fun onGameClick(view: View) {
        openStoreListing("com.example.echovis.game")
    }

    private fun onStreetClick(view: View) {
        openStoreListing("com.example.echovis.street")
    }

    companion object {
        /**
         * Attaches an empty arguments Bundle, so arguments is non-null even though it carries no
         * keys.
         */
        fun newInstance(): MoreAppsFragment =
            MoreAppsFragment().apply { arguments = Bundle() }
    }
}
