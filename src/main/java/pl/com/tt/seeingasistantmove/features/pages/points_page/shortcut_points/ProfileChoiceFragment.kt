/*
 * Shows a selectable list of profiles and reports the one tapped to a caller-supplied listener,
 * then leaves the screen. The starting selection and the listener arrive through the arguments
 * built by newInstance, and the selection is also written to the saved state so a recreated
 * fragment restores it. onViewCreated must set selectedProfile before the lazy adapter is first
 * read, because the adapter takes that value when it is built.
 */
package pl.com.tt.seeingasistantmove.features.pages.points_page.shortcut_points

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseFragment
import app.ui.binding.ProfileChoiceBinding
import pl.com.tt.seeingassistantmove.R
import app.adapter.ProfileListAdapter

class ProfileChoiceFragment : BaseFragment() {

    private var listener: ProfileChoiceListener? = null
    private var binding: ProfileChoiceBinding? = null
    /**
     * Stays EMPTY when neither the arguments nor the saved state supply a value.
     */
    private var selectedProfile: String = EMPTY

    /**
     * Built once per fragment instance, on first access in onViewCreated, so it sees the
     * selectedProfile read there; later changes to the field do not reach it.
     */
    private val adapter: ProfileListAdapter by lazy {
        ProfileListAdapter(selectedProfile) { profile ->
            listener?.onProfileSelected(profile)
            // After the listener is told, the fragment pops itself, so the list works as a
            // one-shot picker.
            requireActivity().onBackPressed()
        }
    }

    override fun getTitle(): String {
        return getString(R.string.choose_profile)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = ProfileChoiceBinding.inflate(layoutInflater)
        // The binding is only non-null between onCreateView and onDestroyView, which is the window
        // where the !! reads are made.
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the fragment does not keep the destroyed view hierarchy alive.
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onViewCreated when savedInstanceState is non-null.
        outState.putString(ARG_SELECTED_PROFILE, selectedProfile)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener is read from the arguments on every creation. On recreation the
        // selected profile comes back from the saved state.
        if (savedInstanceState == null) {
            if (arguments != null) {
                selectedProfile = arguments?.getString(ARG_SELECTED_PROFILE) ?: EMPTY
                listener = arguments?.getParcelable(ARG_PROFILE_LISTENER)
            }
        } else {
            selectedProfile = (savedInstanceState.getString(ARG_SELECTED_PROFILE) ?: EMPTY)
            listener = arguments?.getParcelable(ARG_PROFILE_LISTENER)
        }

        binding!!.recyclerView.adapter = adapter
        binding!!.recyclerView.layoutManager = LinearLayoutManager(view.context)
        binding!!.recyclerView.addItemDecoration(DividerItemDecoration(view.context, DividerItemDecoration.VERTICAL))
    }

    /**
     * Parcelable so the caller's listener can be stored in the argument Bundle and survive
     * recreation with it.
     */
    interface ProfileChoiceListener : Parcelable {
        fun onProfileSelected(profile: String)
    }

    companion object {
        private const val EMPTY = ""
        private const val ARG_SELECTED_PROFILE = "selected_profile_arg"
        private const val ARG_PROFILE_LISTENER = "profile_listener_arg"

        fun newInstance(selectedProfile: String, listener: ProfileChoiceListener): ProfileChoiceFragment {
            val args = Bundle().apply {
                putString(ARG_SELECTED_PROFILE, selectedProfile)
                putParcelable(ARG_PROFILE_LISTENER, listener)
            }
            return ProfileChoiceFragment().apply { arguments = args }
        }
    }
}
