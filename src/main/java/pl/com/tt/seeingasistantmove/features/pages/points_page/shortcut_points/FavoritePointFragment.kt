/*
 * Edits one favorite-point shortcut: its name, its target point and its profile. Each button opens
 * a child screen in the parent fragment through FragmentNavigator, and that screen's listener
 * writes the choice into viewModel.point. The listener then pushes or deletes the shortcut through
 * the view model and stores the point back into arguments under "favorite_point". onViewCreated
 * must run first, because it builds the view model, copies the arguments into viewModel.point and
 * wires the buttons. When the user comes back from a child screen, onResume tells the listener and
 * refreshes the button labels.
 */
package pl.com.tt.seeingasistantmove.features.pages.points_page.shortcut_points

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.location.Location
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.base.BaseFragment
import app.base.PointsFragment
import app.base.SearchFragment
import app.ui.binding.FavoritePointBinding
import app.progress.ProgressHelper
import favorites.FavoritePointViewModel
import app.location.GpsLocationManager
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import org.apache.commons.io.FilenameUtils
import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingasistantmove.db.model.Point
import pl.com.tt.seeingasistantmove.features.fragments.WriteTextFragment
import pl.com.tt.seeingasistantmove.interfaces.dialoges.SearchListener
import pl.com.tt.seeingasistantmove.listeners.OnClick
import pl.com.tt.seeingasistantmove.models.FavoritePoint
import pl.com.tt.seeingassistantmove.R
import app.providers.Providers
import app.tasks.TaskRunner
import app.util3.AppUtils
import app.util3.FragmentNavigator
import app.util3.AlertUtils
import app.util3.ShortcutsViewModelFactory
import app.util3.TileFiles

class FavoritePointFragment : BaseFragment() {

    /**
     * Scheduler for the latest search. It is replaced each time a location arrives.
     */
    private var locationSource: Scheduler? = null
    /**
     * Observable for the most recent search, keyed as SearchFragment.findPoints returns it.
     */
    private var points: Observable<Map<Int, ArrayList<Point?>>>? = null

    /**
     * Callback read from the "favorite_listener" argument. It must be Parcelable so it can sit in
     * the arguments Bundle, and it is called with the current point on every onResume.
     */
    interface ProfileActionListener : Parcelable {

        fun onFavoritePointChanged(point: FavoritePoint)
    }

    private lateinit var viewModel: FavoritePointViewModel
    private var listener: ProfileActionListener? = null

    private var binding: FavoritePointBinding? = null
    /**
     * Throws if called outside the span from onCreateView to onDestroyView, when binding is null.
     */
    private fun getBinding() = binding!!

    /**
     * Called only from onViewCreated, and only when arguments exist.
     */
    private fun setListeners() {
        with(getBinding()) {
            favoritePointNameButton.setOnClickListener { onNameClick(it) }
            favoritePointPointNameButton.setOnClickListener { onSearchClick(it) }
            favoritePointProfileNameButton.setOnClickListener { onProfileClick(it) }
        }
    }

    /**
     * The editor starts with the current name, or with the position-based default label when the
     * name is null.
     */
    private fun onNameClick(view: View) {
        val parent = requireParentFragment()
        val name = viewModel.point.name ?: getString(R.string.favorite_point_shortcut_pos, viewModel.point.position)
        val fragment = WriteTextFragment.newInstance(name,
            object : WriteTextFragment.TextListener {
                override fun onTextSubmitted(text: String) {
                    val oldName = viewModel.point.name
                    viewModel.point.name = text
                    // An empty name removes the shortcut, by the old name that is its id. A
                    // non-empty name is pushed only once a target point is also set, so a name
                    // alone is never saved.
                    if (viewModel.point.name.isNullOrEmpty()) {
                        viewModel.deleteShortcut(oldName)
                    } else if (viewModel.point.hasPointAndName()){
                        viewModel.pushShortcut()
                    }
                    // Writes the edited point back into arguments, so a recreated fragment reads
                    // it again in onViewCreated.
                    arguments?.putParcelable("favorite_point", viewModel.point)
                }

                override fun describeContents(): Int = 0

                override fun writeToParcel(p0: Parcel, flags: Int) {}
            })
        FragmentNavigator.replaceChildFragment(parent, fragment)
    }

    @SuppressLint("CheckResult")
    private fun onSearchClick(view: View) {
        val profileName = view.context.getString(R.string.favorite_point_search)

        val parent = requireParentFragment()
        // The extra action, labelled with R.string.delete, clears the target point instead of
        // searching.
        val fragment = SearchFragment.newInstance(2, "", profileName,
            R.string.favorite_point_search, object : SearchListener {
                @SuppressLint("CheckResult")
                override fun onSearch(
                    name: String?,
                    searchAtlas: Boolean,
                    searchGeoNames: Boolean,
                    searchBookmarks: Boolean,
                    searchMapMarks: Boolean,
                    searchHistory: Boolean
                ) {
                    AppUtils.hideKeyboard(view)

                    // Needs at least one source. With all five flags false, an alert is spoken and
                    // the method returns before any progress dialog appears.
                    if (!(searchAtlas ||
                                searchGeoNames ||
                                searchBookmarks ||
                                searchMapMarks ||
                                searchHistory)
                    ) {
                        AlertUtils.sayResourceWithContext(
                            SAMove.getAppContext(),
                            R.string.at_least_one_source_must_be_selected
                        )
                        return
                    }

                    // A null query or one shorter than three characters, such as "ab", is rejected
                    // with a spoken alert.
                    if (name == null || name.length < 3) {
                        AlertUtils.sayResourceWithContext(
                            activity,
                            R.string.search_query_should_have_at_least_3_characters
                        )
                        return
                    }

                    // The progress dialog is shown before the location request. Only onNext,
                    // onError or the dialog's cancel action dismiss it.
                    showSearchDialog()

                    val locationManager = GpsLocationManager.getInstance()
                    locationManager.requestLocation { location: Location ->
                        points?.takeIf { locationSource != null }?.unsubscribeOn(locationSource)
                        locationSource = Providers.getSecondaryScheduler()
                        points = SearchFragment.findPoints(
                            name, location, searchAtlas,
                            searchGeoNames, searchBookmarks,
                            searchMapMarks, searchHistory
                        )

                        // findPoints runs on the secondary scheduler, and its results are
                        // delivered on the main thread so fragments can be replaced.
                        points?.let { points ->
                            points.subscribeOn(locationSource)
                                .observeOn(TaskRunner.mainThread())
                                .doOnError { }
                                .subscribe(object : Observer<Map<Int, ArrayList<Point?>>> {
                                    override fun onNext(values: Map<Int, ArrayList<Point?>>) {
                                        progress.dismiss()
                                        // The progress dialog is already gone here, so if the app
                                        // is not ready the search ends silently with no list.
                                        if (!SAMove.isAppReady()) return

                                        val parentFragment =
                                            requireParentFragment()

                                        val pointsFragment = PointsFragment.newInstance(
                                            getString(R.string.choose_point),
                                            values, location
                                        ) { points ->
                                            if (points != null && points.isNotEmpty()) {
                                                viewModel.point.point = points.first()
                                                if (viewModel.point.hasPointAndName()) {
                                                    viewModel.pushShortcut()
                                                }
                                                arguments?.putParcelable(
                                                    "favorite_point",
                                                    viewModel.point
                                                )
                                            }
                                        }
                                        FragmentNavigator.replaceChildFragment(
                                            parentFragment,
                                            pointsFragment
                                        )
                                    }

                                    override fun onComplete() {}

                                    override fun onError(e: Throwable) {
                                        progress.dismiss()
                                    }

                                    override fun onSubscribe(d: Disposable) {}
                                })
                        }
                    }
                }

                override fun onRemove() {}

                override fun describeContents(): Int = 0

                override fun writeToParcel(p0: Parcel, flags: Int) {}
            }, getString(R.string.delete), object: OnClick {
                // Clears the target, deletes the shortcut, saves the cleared point into arguments,
                // then leaves this screen.
                override fun onClick(v: View) {
                    viewModel.point.point = null
                    viewModel.deleteShortcut()
                    arguments?.putParcelable("favorite_point", viewModel.point)

                    requireActivity().onBackPressed()
                }

                override fun describeContents(): Int = 0

                override fun writeToParcel(dest: Parcel, flags: Int) {}
            }, null, null
        )
        FragmentNavigator.replaceChildFragment(parent, fragment)
    }

    /**
     * Opens the profile chooser with the current profile, or an empty string when there is none.
     */
    private fun onProfileClick(view: View) {
        val parent = requireParentFragment()
        val profile = viewModel.point.profile
        val fragment = ProfileChoiceFragment.newInstance(profile ?: "", object : ProfileChoiceFragment.ProfileChoiceListener {
            override fun onProfileSelected(profile: String) {
                viewModel.point.profile = profile
                // Unlike the name and point paths, this pushes without checking hasPointAndName.
                viewModel.pushShortcut()
                arguments?.putParcelable("favorite_point", viewModel.point)
            }

            override fun describeContents(): Int = 0

            override fun writeToParcel(p0: Parcel, flags: Int) {}
        })
        FragmentNavigator.replaceChildFragment(parent, fragment)
    }

    override fun getTitle(): String {
        return getString(R.string.favorite_configuration)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FavoritePointBinding.inflate(inflater)
        return getBinding().root
    }

    /**
     * Drops the binding so it does not outlive its view. After this, getBinding would throw.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Runs again when a child screen pops back, so the listener and the labels see the edits made
     * there. The null check skips the label refresh when no view exists.
     */
    override fun onResume() {
        super.onResume()

        listener?.onFavoritePointChanged(viewModel.point)
        if (binding != null) {
            updateViews()
        }
    }

    /**
     * Builds each label from viewModel.point, falling back to default strings when a field is
     * null.
     */
    private fun updateViews() {
        val point = viewModel.point
        val position = point.position

        val context = requireContext()
        with (getBinding()) {
            val name = point.name
                ?: context.getString(R.string.favorite_point_shortcut_pos, position)
            favoritePointNameButton.text = context.getString(R.string.favorite_shortcut_name, name)

            val pointName = point.point?.name
                ?: context.getString(R.string.choose_point)
            favoritePointPointNameButton.text = context.getString(R.string.favorite_point_name, pointName)

            // Example: "walk.samdat" becomes "walk". "default.samdat" becomes "default", which is
            // then shown as the active-point label. A null or empty profile shows that label too.
            var profileName = point.profile
            if (profileName.isNullOrEmpty()) {
                profileName = context.getString(R.string.active_point)
            } else {
                // Cut the profile file name at its first dot
                val index = profileName.indexOf('.')
                if (index != -1) {
                    profileName = profileName.substring(0, index)
                }

                if (profileName == "default") {
                    profileName = context.getString(R.string.active_point)
                }
            }
            favoritePointProfileNameButton.text = context.getString(R.string.favorite_profile_name, profileName)
        }
    }

    /**
     * Shared by showSearchDialog, its cancel handler and the search observer, which all dismiss
     * the same dialog.
     */
    private val progress = ProgressHelper()

    private fun showSearchDialog() {
        progress.showProgress(requireActivity(), R.string.label_searching_point,
            { dialog -> onSearchDialogDismissed(dialog) }
        ) { dialog, which -> onSearchDialogCancelled(dialog, which) }
    }

    private fun onSearchDialogDismissed(dialog: DialogInterface?) {

    }

    /**
     * Cancel only dismisses the dialog and leaves the search subscription in place.
     */
    private fun onSearchDialogCancelled(dialog: DialogInterface, which: Int) {
        progress.dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model gets a shortcuts repository from the application object, through
        // ShortcutsViewModelFactory.
        val shortcutsRepository = (requireContext().applicationContext as SAMove).createNavigator()
        viewModel = ViewModelProvider(this, ShortcutsViewModelFactory(shortcutsRepository, this))
            .get(FavoritePointViewModel::class.java)

        // With no arguments, isPushing is set, setListeners is never reached, and the buttons do
        // nothing.
        if (arguments == null)
            viewModel.isPushing = true

        arguments?.let {
            val point: FavoritePoint? = it.getParcelable("favorite_point")
            val position: Int = it.getInt("favorite_position", 0)
            listener = it.getParcelable("favorite_listener")

            // Copies the point's fields into the view model's own point instead of replacing it,
            // so its position stays as it is.
            point?.let {
                with (viewModel.point) {
                    this.point = it.point
                    profile = it.profile
                    name = it.name
                }

                // A saved point that lacks a name or a target also sets isPushing. So does a
                // missing point, in the run branch below.
                if (it.name == null || it.point == null)
                    viewModel.isPushing = true
            } ?: kotlin.run { viewModel.isPushing = true }

            // A position of -1 is taken as unset. It is then filled from "favorite_position",
            // which defaults to 0 when that key is absent.
            if (viewModel.point.position == -1) {
                viewModel.point.position = position
            }

            setListeners()
        }
    }

    companion object Factory {

       /**
        * Lists the profiles directory, keeps the entries with the "samdat" extension, and checks
        * for an exact match, extension included, such as "walk.samdat". A directory that cannot be
        * listed gives null, so the result is false.
        */
       fun profileExists(profileName: String): Boolean {
           val files = ArrayList<String>()
           TileFiles.getExternalFile("Seeing Assistant Move/profiles").list()?.let { profiles ->
               for (profile in profiles) {
                   val extension = FilenameUtils.getExtension(profile)
                   if (extension == "samdat") files.add(profile)
               }
           }
           return files.isNotEmpty() && files.contains(profileName)
       }

        /**
         * Packs the point, position and listener under the keys that onViewCreated reads back. The
         * point may be null, and position is annotated as non-negative.
         */
        fun newInstance(
            point: FavoritePoint?,
            @androidx.annotation.IntRange(from = 0) position: Int,
            listener: ProfileActionListener): FavoritePointFragment {

            val args = Bundle().apply {
                putParcelable("favorite_point", point)
                putInt("favorite_position", position)
                putParcelable("favorite_listener", listener)
            }
            return FavoritePointFragment().also {
                it.arguments = args
            }
        }
    }
}
