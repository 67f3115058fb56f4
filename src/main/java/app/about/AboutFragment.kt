/*
 * Shows the About screen: a scrollable styled text block and three buttons that open a third-party
 * notices screen, a feedback email and the app website. The view binding exists only between
 * onCreateView and onDestroyView, so every binding!! access must happen inside that window.
 * onViewCreated wires the button listeners, builds the text through createStyledText and then
 * reports the screen to Analytics.
 */
package app.about

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.ScrollingMovementMethod
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.base.BaseFragment
import app.ui.binding.FragmentAboutBinding
import app.util3.EmailUtils
import app.util3.FragmentNavigator
import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingassistantmove.R
import analytics.Analytics

class AboutFragment :
    BaseFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment does not keep the view
     * hierarchy after the view is destroyed.
     */
    private var binding: FragmentAboutBinding? = null
    private var aboutText: TextView? = null

    override fun getTitle(): String =
        SAMove.getString2(R.string.title_about)

    /**
     * Joins both texts and gives each part its own text appearance.
     */
    private fun createStyledText(
        firstText: String,
        firstStyleId: Int,
        secondText: String?,
        secondStyleId: Int,
    ): SpannableString {
        // Worked example: a first text of length 12 gets the span 0..12, and the second span
        // starts at 12 and ends at 12 plus the second text's length.
        val secondTextBeginning: Int = firstText.length
        val spannable = SpannableString(firstText + secondText)
        spannable.setSpan(
            TextAppearanceSpan(activity, firstStyleId),
            0,
            firstText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // A null or empty second text gets no span, so the zero style id passed from onViewCreated
        // never reaches TextAppearanceSpan.
        if (!secondText.isNullOrEmpty()) {
            spannable.setSpan(
                TextAppearanceSpan(activity, secondStyleId),
                secondTextBeginning,
                secondTextBeginning + secondText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        return spannable
    }

    private fun startIntentFromProvider() {
        // The intent is not started here; it is passed to launchIfResolvable with this fragment's
        // startActivity wrapper as the callback, so starting it depends on EmailUtils' check.
        EmailUtils
            .launchIfResolvable(EmailUtils.getFeedbackEmailIntent(), this::startActivityForIntent)
    }

    private fun startActivityForIntent(intent: Intent) {
        startActivity(intent)
    }

    private fun openWebsite() {
        val url: String = SAMove.getString2(R.string.application_website_address)
        val i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse(url)
        startActivity(i)
    }

    private fun openMorePage() {
        // Replaces a child of the parent fragment and adds it to the back stack, so Back returns
        // to this screen; requireParentFragment throws if this fragment has no parent.
        FragmentNavigator.replaceChildFragmentWithBackStack(requireParentFragment(), ThirdPartiesFragment.create(), "MorePageFragment")
    }

    // region On click handlers
    private fun onMoreClick(view: View) {
        openMorePage()
    }

    private fun onContactClick(view: View) {
        startIntentFromProvider()
    }

    private fun onWebsiteClick(view: View) {
        openWebsite()
    }

    // endregion

    // region Lifecycle
    public override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = FragmentAboutBinding.inflate(inflater)
        return binding!!.root
    }

    public override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cached so the styling steps below can reach the text view without going through the
        // binding again.
        aboutText = binding!!.aboutContentText
        // Set on click listeners
        binding!!.aboutThirdPartiesBtn.setOnClickListener { view -> onMoreClick(view) }

        binding!!.aboutEmailBtn.setOnClickListener { view -> onContactClick(view) }

        binding!!.aboutWebsiteBtn.setOnClickListener { view -> onWebsiteClick(view) }

        val firstText = getString(R.string.about_text)
        // An empty second part with a zero style means createStyledText styles only the about
        // text.
        val secondText = ""

        val firstTextStyle = R.style.about_content
        val secondTextStyle = 0

        val styledSpannable: Spannable = createStyledText(firstText, firstTextStyle, secondText, secondTextStyle)

        aboutText!!.text = styledSpannable
        // ScrollingMovementMethod lets the TextView scroll its own content when the text is taller
        // than the view.
        aboutText!!.movementMethod = ScrollingMovementMethod()
        Analytics.trackScreen("AboutFragment")
    }

    companion object {
        /**
         * JvmStatic exposes newInstance as a static method to Java callers; it only delegates to
         * create.
         */
        @JvmStatic
        fun newInstance(): AboutFragment {
            return create()
        }

        fun create(): AboutFragment {
            return AboutFragment()
        }
    }
}
