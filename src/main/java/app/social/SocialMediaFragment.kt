/*
 * Shows three buttons that open the Facebook, Twitter or YouTube page through ACTION_VIEW intents.
 * The view binding lives only between onCreateView and onDestroyView. Click listeners are wired in
 * onViewCreated, which also logs the screen to analytics. Facebook is tried first through its app
 * link and falls back to the web page if starting that intent throws.
 */
package app.social

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import analytics.Analytics
import app.base.BaseFragment
import app.ui.binding.FragmentSocialMediaBinding
import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingassistantmove.R

class SocialMediaFragment : BaseFragment() {
    private var _binding: FragmentSocialMediaBinding? = null
    /**
     * This throws if it is read outside the view's lifetime, so use it only between onCreateView
     * and onDestroyView.
     */
    private val binding: FragmentSocialMediaBinding
        get() = _binding!!

    fun openFacebook() {
        try {
            // The fb scheme resolves only when an app that handles it is installed; otherwise
            // startActivity throws ActivityNotFoundException and the catch opens the web address
            // instead.
            var intent = Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/0000000000000000"))
            startActivity(intent)
        } catch (e: Exception) { // fall back to the web page
            e.printStackTrace()
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://www.facebook.com/exampleapp/")
                )
            )
        }
    }

    fun openTwitter() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/exampleapp"))
        startActivity(intent)
    }

    fun openYoutube() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/UC_EXAMPLE_CHANNEL_ID/videos"))
        startActivity(intent)
    }

    override fun getTitle(): String = SAMove.getString2(R.string.social_media)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSocialMediaBinding.inflate(inflater)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding stops the fragment from holding on to the destroyed view.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Analytics.logScreen("SocialMediaF")

        binding.facebookButton.setOnClickListener {
            openFacebook()
        }

        binding.twitterButton.setOnClickListener {
            openTwitter()
        }

        binding.youtubeButton.setOnClickListener {
            openYoutube()
        }
    }

    companion object {
        fun newInstance() =
            SocialMediaFragment().apply {
                // The arguments bundle is empty, so no state is passed in.
                arguments = Bundle().apply {

                }
            }
    }
}
