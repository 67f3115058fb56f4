/*
 * Lists saved profile files in a RecyclerView and carries out the option picked for the current
 * selection: opening order options, deleting profile files, or renaming one, all in the profiles
 * directory on external storage. showOptionsDialog builds the options dialog from the adapter's
 * selection count and stores it in the inherited dialog field. itemClickListener branches on the
 * clicked option's id and dismisses that dialog after every click. Deletions and renames report
 * their outcome aloud through AlertUtils and reload the adapter. The adapter is created in
 * onViewCreated and read with !! everywhere, so no option can run before the view exists.
 */
package app.profiles

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.ProfilesAdapter
import app.ui.binding.ProfilesManagerBinding
import app.util3.AlertUtils
import app.util3.TileFiles
import java.io.File
import org.apache.commons.io.FilenameUtils
import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingasistantmove.dialoges.Dialogs
import pl.com.tt.seeingasistantmove.enums.DialogOptions
import pl.com.tt.seeingasistantmove.enums.OptionsGroups
import pl.com.tt.seeingasistantmove.features.fragments.ChildFragmentWithOptions
import pl.com.tt.seeingasistantmove.utils.PrefsUtils
import pl.com.tt.seeingassistantmove.R
import w7.ConfirmCallback
import w7.InputCallback

class ProfilesFragment : ChildFragmentWithOptions() {
    private var adapter: ProfilesAdapter? = null
    private var binding: ProfilesManagerBinding? = null

    /**
     * Default option groups for zero, one and several selected profiles.
     */
    override val zeroSelectedOptions: Array<DialogOptions> = OptionsGroups.PROFILE_ZERO_DEFAULT
    override val singleSelectedOptions: Array<DialogOptions> = OptionsGroups.PROFILE_SINGLE_DEFAULT
    override val multipleSelectedOptions: Array<DialogOptions> = OptionsGroups.PROFILE_MULTI_DEFAULT
    override val description: String
        get() = "POINT_ZERO_ORDER"
    override val label: String
        get() = "POINT_MULTI_ORDER"
    /**
     * Reports the adapter's current selection count and throws if read before onViewCreated has
     * created the adapter.
     */
    override val code: Int
        get() = adapter!!.selectedCount
    override fun getTitle(): String =
        SAMove.getString2(R.string.profiles_manager)
    override val url: String
        get() = "POINT_SINGLE_ORDER"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = ProfilesManagerBinding.inflate(inflater)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every later adapter!! relies on this assignment having run.
        adapter = ProfilesAdapter(activity)
        requireBinding().recyclerView.layoutManager = LinearLayoutManager(activity)
        requireBinding().recyclerView.adapter = adapter
    }

    override fun showOptionsDialog() {
        val ctxt = requireActivity()
        // Kept in the field so itemClickListener can dismiss it once an option has been handled.
        dialog = Dialogs.createOptionsDialog(
            ctxt, adapter!!.selectedCount,
            itemClickListener, filterZeroOptions(), filterSingleOptions(), filterMultipleOptions()
        )
        dialog!!.show()
    }

    /**
     * Branches on the option's id, not its list position.
     */
    private var itemClickListener =
        AdapterView.OnItemClickListener { parent, view, position, id ->
            when (id.toInt()) {
                94 -> openOrderOptions()
                1 -> {
                    // More than one selected profile picks the plural wording for both the
                    // question and the result; one picks the singular.
                    val msgDoYouWantRemoveProfile =
                        if (adapter!!.selected.size > 1) SAMove.getString2(R.string.do_you_want_remove_selected_profiles) else SAMove.getString2(
                            R.string.do_you_want_remove_selected_profile
                        )
                    val msgProfileRemoved =
                        if (adapter!!.selected.size > 1) SAMove.getString2(R.string.removed_profiles) else SAMove.getString2(
                            R.string.removed_profile
                        )
                    val yesConfirmCallback: ConfirmCallback = object : ConfirmCallback {
                        override fun onConfirm() {
                            // The count is taken before the loop and the later clearSelection, so
                            // the spoken result describes the selection that was actually
                            // processed.
                            val selectedCount = adapter!!.selected.size
                            var deletedActiveProfile = false
                            // Each selected index is turned into a file name through the adapter.
                            // The active profile is only flagged and left in place, and every
                            // other selected file is deleted.
                            for (index in adapter!!.selected) {
                                // current_profile is stored without ".samdat", so a stored
                                // "home.v2" matches "home.v2.samdat".
                                val file = File(
                                    TileFiles.getExternalFile("Seeing Assistant Move/profiles"),
                                    adapter!!.getFileName(index)
                                )
                                // the active profile is kept on disk
                                if (FilenameUtils.removeExtension(adapter!!.getFileName(index)) ==
                                    PrefsUtils.getString("current_profile")
                                ) {
                                    deletedActiveProfile = true
                                } else {
                                    file.delete()
                                }
                            }
                            // With "home.samdat" and "work.samdat" selected and current_profile
                            // set to "home", work is deleted and home is kept. The count of 2 then
                            // leads to the second branch, which speaks the combined message.
                            // Selecting only home leads here instead.
                            if (deletedActiveProfile && selectedCount == 1) {
                                AlertUtils.sayResourceWithContext(
                                    SAMove.getAppContext(),
                                    R.string.cannot_remove_active_profile
                                )
                            } else if (deletedActiveProfile) {
                                AlertUtils.sayMessageWithContext(
                                    SAMove.getAppContext(),
                                    SAMove.getString2(R.string.cannot_remove_active_profile) +
                                            getString(R.string.others_profile_deleted)
                                )
                            } else {
                                AlertUtils.sayMessageWithContext(SAMove.getAppContext(), msgProfileRemoved)
                            }
                            // Clearing and reloading afterwards keeps deleted files out of the
                            // list and keeps old indexes from being reused.
                            adapter!!.clearSelection()
                            adapter!!.reload()
                        }

                        override fun onCancel() {
                            adapter!!.clearSelection()
                        }
                    }
                    // When any selected file is default.samdat, nothing is deleted and no
                    // confirm dialog appears.
                    if (adapter!!.selected.any { adapter!!.getFileName(it) == "default.samdat" }) {
                        AlertUtils.sayResourceWithContext(
                            activity, R.string.cannot_delete_profile
                        )
                    } else {
                        Dialogs.createConfirmDialog(
                            requireActivity(),
                            "",
                            msgDoYouWantRemoveProfile,
                            yesConfirmCallback
                        ).show()
                    }
                }
                7 -> {
                    // Only the first selected item is renamed. Its name is captured now because
                    // the selection is cleared at the end of this branch, before the user
                    // confirms.
                    val fileToRename = adapter!!.selected[0].let { adapter!!.getFileName(it) }
                    if (fileToRename == "default.samdat") {
                        AlertUtils.sayResourceWithContext(
                            activity, R.string.cannot_rename_profile
                        )
                    } else {
                        // The input is prefilled with the name without its extension, and
                        // ".samdat" is added back to the entered text.
                        Dialogs.showInputDialog(
                            requireActivity(),
                            FilenameUtils.removeExtension(adapter!!.selected[0].let { adapter!!.getFileName(it) }),
                            SAMove.getString2(R.string.enter_new_name_for_profile),
                            R.string.ok,
                            object : InputCallback {
                                override fun onConfirm(inputText: String, outputText: String) {
                                    val fOld = File(
                                        TileFiles.getExternalFile("Seeing Assistant Move/profiles"),
                                        fileToRename
                                    )
                                    val fNew = File(
                                        TileFiles.getExternalFile("Seeing Assistant Move/profiles"),
                                        "$outputText.samdat"
                                    )
                                    // A name that is already taken is refused with a spoken
                                    // message and nothing is renamed.
                                    if (!fNew.exists()) {
                                        if (fOld.renameTo(fNew)) {
                                            // If the renamed file was the active profile, the
                                            // preference follows it. For example, renaming
                                            // "home.samdat" to "cottage" while current_profile is
                                            // "home" stores "cottage".
                                            if (FilenameUtils.removeExtension(fileToRename) ==
                                                PrefsUtils.getString("current_profile")
                                            ) {
                                                PrefsUtils.putString(
                                                    "current_profile",
                                                    outputText
                                                )
                                            }
                                        }
                                        // The reload runs whenever the target name was free, so
                                        // the list is refreshed after the rename attempt.
                                        adapter!!.reload()
                                    } else AlertUtils.sayResourceWithContext(
                                        activity, R.string.profile_with_that_name_alread_exist
                                    )
                                }

                                override fun onConfirmAndSave(inputText: String, outputText: String) {
                                    // nothing to do
                                }
                            }).show()
                    }
                    adapter!!.clearSelection()
                }
            }
            // Runs after every branch, including ids that match no case.
            dialog!!.dismiss()
        }

    /**
     * Throws if used outside the window between onCreateView and onDestroyView.
     */
    private fun requireBinding() = binding!!

    companion object {
        fun create() = ProfilesFragment()
    }
}
