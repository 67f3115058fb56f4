/*
 * Lists favorite points in eleven numbered slots and lets the user open a point for editing or
 * start a route to it. The list is loaded into the view model in onViewCreated, padded with empty
 * placeholders, and handed to the adapter. Edits from FavoritePointFragment come back through a
 * listener that upserts the point and writes the whole list to preferences as JSON. Starting a
 * route goes through the first context-menu item: the point's profile is loaded directly if it
 * exists or is the active or default one; otherwise a dialog picks a profile, which is saved on
 * the point before the route starts.
 */
package pl.com.tt.seeingasistantmove.features.pages.points_page.shortcut_points

import android.os.Bundle
import android.os.Parcel
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.ui.binding.ShortcutsPointsListBinding
import com.google.gson.Gson
import de.greenrobot.event.EventBus
import app.ui.adapters.FavoritePointsAdapter
import favorites.FavoritePointListViewModel
import app.util3.FragmentNavigator
import pl.com.tt.seeingassistantmove.R
import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingasistantmove.dialoges.Dialogs
import pl.com.tt.seeingasistantmove.events.TrackedPointsFinishEvent
import pl.com.tt.seeingasistantmove.features.MainActivity
import pl.com.tt.seeingasistantmove.interfaces.RouteListener
import pl.com.tt.seeingasistantmove.models.FavoritePoint
import pl.com.tt.seeingasistantmove.utils.PrefsUtils
import app.control.ProfileManager

class ShortcutPointsListFragment : BaseFragment() {

    private val viewModel: FavoritePointListViewModel by viewModels()
    private var binding: ShortcutsPointsListBinding? = null

    private val adapter: FavoritePointsAdapter by lazy {
        // The edit screen replaces the child fragment of the parent, so this fragment must be
        // nested inside another fragment.
        FavoritePointsAdapter(viewModel.points) { point, position ->
            FragmentNavigator.replaceChildFragment(
                requireParentFragment(),
                FavoritePointFragment.newInstance(
                    point,
                    position,
                    object : FavoritePointFragment.ProfileActionListener {
                        override fun onFavoritePointChanged(favoritePoint: FavoritePoint) {
                            viewModel.upsertPoint(favoritePoint)
                            saveFavorites()
                        }

                        override fun describeContents(): Int = 0

                        // Nothing is written, so only the in-memory object carries the callbacks
                        // to the edit screen.
                        override fun writeToParcel(p0: Parcel, p1: Int) {
                            return
                        }

                    },
                ),
            )
        }
    }

    private fun startRoute(pickedPoint: FavoritePoint) {
        // The route has a null start and ends at the picked point; only onRouteCleared reacts.
        SAMove.getTrackingStructure().designateRoute(
            requireContext(),
            null,
            pickedPoint.point,
            object : RouteListener {
                override fun onRouteCleared() {
                    (requireActivity() as MainActivity).goToTrackedPointsWindow()
                    // Switches to the tracked-points window first, then broadcasts the finish
                    // event on the EventBus.
                    EventBus.getDefault().post(TrackedPointsFinishEvent())
                }

                override fun onRouteStopped() {}

                override fun isRouteActive(): Boolean = false

                override fun setRouteActive(isActive: Boolean) {
                    return
                }

                override fun onStart() {
                    return
                }
            },
        )
    }

    // Adds an empty placeholder point for every slot 0..10 that has none
    private fun fillEmptySlots() {
        // Slots run 0..10 inclusive, eleven in all. Example: saved points at positions 0 and 3
        // leave nine missing slots, and nine placeholders are appended to the end of the list in
        // ascending order.
        for (i in 0..10) {
            if (!viewModel.points.any { point: FavoritePoint -> point.position == i }) {
                viewModel.points.add(FavoritePoint(null, null, null, i))
            }
        }
    }

    override fun getTitle(): String = getString(R.string.favorite_points)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View =
        ShortcutsPointsListBinding.inflate(inflater).also {
            binding = it
        }.root

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onCreateContextMenu(
        menu: ContextMenu,
        v: View,
        menuInfo: ContextMenu.ContextMenuInfo?,
    ) {
        super.onCreateContextMenu(menu, v, menuInfo)
        // Only the first item, if the menu has any, gets the click handler.
        if (menu.size() > 0) {
            menu.getItem(0).setOnMenuItemClickListener(this::onMenuItemSelected)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reloaded from storage every time the view is created, so unsaved in-memory changes are
        // replaced.
        viewModel.points = FavoritePoint.getFavoritePoints().toMutableList()
        fillEmptySlots()
        with(binding!!.shortcutPointsList) {
            adapter = this@ShortcutPointsListFragment.adapter
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(
                DividerItemDecoration(
                    context,
                    DividerItemDecoration.VERTICAL,
                ),
            )
        }
        // Submitted after padding so the adapter sees all eleven slots.
        adapter.submitList(viewModel.points)

        registerForContextMenu(binding!!.shortcutPointsList)
    }

    private fun onMenuItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.cell_shortcut_container) {
            chooseProfile()
        }
        // Returning false leaves the click unconsumed, so normal menu handling still continues.
        return false
    }

    private fun chooseProfile() {
        // If the adapter cannot report a selection, the exception is printed and nothing else
        // happens.
        val currentPosition: Int = try {
            adapter.getSelectedPosition()
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        if (currentPosition != RecyclerView.NO_POSITION) {
            val point: FavoritePoint = adapter.currentList[currentPosition]
            val profile: String? = point.profile
            // A placeholder with no profile does nothing here.
            if (parentFragment != null && profile != null) {
                val dialog =
                    if (FavoritePointFragment.profileExists(
                            profile,
                        ) ||
                        isActiveOrDefault(profile)
                    ) {
                        // Known or built-in profiles are loaded and the route starts immediately;
                        // returning skips dialog.show.
                        ProfileManager.loadProfile(profile)
                        startRoute(point)
                        return
                    } else {
                        // Unknown profiles ask the user to choose one; the route starts only after
                        // a choice is made.
                        Dialogs.createProfilesDialog(
                            requireContext(),
                        ) { selected -> saveProfileAndStart(point, this, selected) }
                    }
                dialog.show()
            }
        }
    }

    /**
     * A profile counts as built in when it equals the localized "active" string or the literal
     * "default".
     */
    private fun isActiveOrDefault(profile: String?): Boolean =
        profile == null ||
            profile == requireContext().getString(R.string.active) ||
            profile == "default"

    private fun saveProfileAndStart(
        point: FavoritePoint,
        fragment: ShortcutPointsListFragment,
        profile: String,
    ) {
        // Set on the point, saved with the favorites and loaded before the route starts.
        point.profile = profile
        // Saved before the route starts so the chosen profile persists with the point.
        fragment.saveFavorites()
        ProfileManager.loadProfile(profile)
        fragment.startRoute(point)
    }

    private fun saveFavorites() {
        // Serializes the entire list, placeholders included, under one preferences key.
        PrefsUtils.putString(
            "FAVORITE_POINTS",
            Gson().toJson(viewModel.points),
        )
    }

    companion object {
        fun newInstance() = ShortcutPointsListFragment()
    }
}
