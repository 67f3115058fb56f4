/*
 * Lists the profile data files found in an external profiles folder as buttons, marks the
 * currently selected one and reports taps. The folder is read once, when the adapter is built: its
 * entries are filtered, sorted and submitted. Each view holder then shows a file name without its
 * extension and forwards clicks to the callback given to the adapter.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ProfileButtonBinding
import app.util3.StringComparators
import app.util3.TileFiles
import org.apache.commons.io.FilenameUtils
import pl.com.tt.seeingassistantmove.R

/**
 * selectedProfile has to be a full file name, extension included, to match, because binding
 * compares it with the raw folder entries.
 */
class ProfileListAdapter(
    private val selectedProfile: String,
    private val onProfileSelected: (String) -> Unit
) : ListAdapter<String, ProfileListAdapter.ProfileViewHolder>(diffCallback) {
    private var profiles = mutableListOf<String>()

    init {
        loadProfiles()
    }

    private fun loadProfiles() {
        profiles = mutableListOf()
        val file = TileFiles.getExternalFile("Seeing Assistant Move/profiles")
        // list() yields null when the path is not a readable directory; the safe call then adds
        // nothing and an empty list is submitted.
        file.list()?.forEach {
            // Only entries whose text after the last dot equals samdat exactly are kept, so a
            // different letter case does not match.
            if (FilenameUtils.getExtension(it) == "samdat")
                profiles.add(it)
        }
        profiles.sortWith(StringComparators.getLocaleComparator())
        submitList(profiles)
    }

    override fun onBindViewHolder(holder: ProfileViewHolder, position: Int) {
        holder.bind(profiles[position], profiles[position] == selectedProfile)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.cell_profile,
            parent,
            false
        )
        return ProfileViewHolder(view, onProfileSelected)
    }


    inner class ProfileViewHolder(
        itemView: View,
        private val onProfileSelected: (String) -> Unit
    ) :
        RecyclerView.ViewHolder(itemView) {
        private val binding: ProfileButtonBinding = ProfileButtonBinding.bind(itemView)

        fun bind(profile: String, selected: Boolean) {
            // For example, "Home.samdat" is shown as "Home", while a name with no dot is shown
            // whole.
            val name = profile.substringBeforeLast('.')
            binding.profileButton.text = name

            // Both branches set the drawables because holders are recycled; without the else
            // branch a checkmark from an earlier row would stay visible.
            if (selected) {
                binding.profileButton.setCompoundDrawablesWithIntrinsicBounds(
                    null, null,
                    ContextCompat.getDrawable(itemView.context, R.drawable.outline_done_24),
                    null
                )
            } else {
                binding.profileButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }

            // The listener is replaced on each bind so that a recycled holder reports the profile
            // it now shows.
            binding.profileButton.setOnClickListener {
                onProfileSelected(profile)
            }
        }
    }

    companion object {
        /**
         * Items are plain file names, so string equality serves both as the identity check and as
         * the content check.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<String>() {
            override fun areItemsTheSame(oldItem: String, newItem: String): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: String, newItem: String): Boolean {
                return oldItem == newItem
            }
        }
    }
}
