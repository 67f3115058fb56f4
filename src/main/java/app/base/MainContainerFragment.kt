/*
 * Hosts one top-level screen inside a child fragment container and handles back navigation for
 * that container. The screen type comes from arguments, or from saved state when there are no
 * arguments. It decides which page is added the first time the view is created. A back-stack
 * listener refreshes the activity title whenever the child stack changes. onQuery acts as the back
 * handler: it pops the child stack, lets a BaseFragment veto the pop, or, on the root page, exits
 * on a second press within two seconds after shutting down speech, beacon monitoring and location.
 */
package app.base

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.location.GpsLocationManager
import app.location2.NetworkStatusReceiver
import app.map.MapFragment
import app.more.MorePageFragment
import app.settings.OsmChooserFragment
import app.pages.points.PointsPageFragment
import app.permission.PermissionChecker
import app.settings.base.SettingsFragment
import app.zentavan.ClosestPointsFragment
import app.tracking3.TrackedPointsFragment
import app.ui.binding.FragmentPointsContainerBinding
import app.util3.AccessibilityUtils
import app.util3.AppUtils
import app.util3.BeaconUtils
import app.util3.TTSUtils
import hotchemi.android.rate.AppRate
import kotlin.system.exitProcess
import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingasistantmove.features.MainActivity
import pl.com.tt.seeingasistantmove.features.pages.main_page.MainPageFragment
import pl.com.tt.seeingasistantmove.features.pages.main_page.QueryListener
import pl.com.tt.seeingassistantmove.R

class MainContainerFragment : Fragment(), QueryListener, MainActivity.Titled {
    /**
     * One of the FRAGMENT_* codes from the companion. Saved in onSaveInstanceState so it survives
     * recreation.
     */
    private var fragmentType: Int = 0
    /**
     * Time of the first back press on the root page, in milliseconds. Used to detect a second
     * press within 2000 ms.
     */
    private var lastBackPressTime: Long = 0
    private var startSecondScreen = false
    private var _binding: FragmentPointsContainerBinding? = null
    private val binding get() = _binding!!
    /**
     * Registered in onViewCreated and removed in onDestroy. Every push or pop in the child
     * container refreshes the drawer indicator and the title.
     */
    private val backStackListener = FragmentManager.OnBackStackChangedListener { updateTitle() }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPointsContainerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        childFragmentManager.removeOnBackStackChangedListener(backStackListener)
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            // The home button is always consumed. It only triggers back when there is a child
            // entry to pop, so it never reaches the root-exit logic in onQuery.
            if (childFragmentManager.backStackEntryCount > 0) {
                requireActivity().onBackPressed()
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(ARG_FRAGMENT_TYPE, fragmentType)
    }

    override fun onViewCreated(root: View, savedInstanceState: Bundle?) {
        super.onViewCreated(root, savedInstanceState)

        setHasOptionsMenu(true)
        // Arguments, when present, override this saved value. Both create factories always set the
        // type key, so the saved value matters only when there are no arguments.
        if (savedInstanceState != null)
        {
            fragmentType = savedInstanceState.getInt(ARG_FRAGMENT_TYPE)
        }
        if (arguments != null ) {
            fragmentType = requireArguments().getInt(ARG_FRAGMENT_TYPE, FRAGMENT_START)
            startSecondScreen = requireArguments().getBoolean(ARG_FRAGMENT_START_SECOND_SCREEN, false)
        }
        // Children are added only on first creation. On recreation the child FragmentManager
        // restores its own fragments, and adding them again would stack duplicates in the
        // container.
        if(savedInstanceState == null) when (fragmentType) {
            FRAGMENT_START -> if (startSecondScreen) {
                childFragmentManager.beginTransaction().add(
                    R.id.container,
                    MainPageFragment.newInstance(),
                    FRAGMENT_START_TAG
                ).commit()
            } else {
                childFragmentManager.beginTransaction().add(
                    R.id.container,
                    MainPageFragment.newInstance(),
                    FRAGMENT_START_TAG
                ).commit()
            }
            FRAGMENT_POINTS -> childFragmentManager.beginTransaction().add(
                R.id.container,
                PointsPageFragment.create(),
                "currentPointFragment"
            ).commit()
            FRAGMENT_MORE -> childFragmentManager.beginTransaction().add(
                R.id.container,
                MorePageFragment.newInstance(),
                "currentMoreFragment"
            ).commit()
            FRAGMENT_SETTINGS -> childFragmentManager.beginTransaction().add(
                R.id.container,
                SettingsFragment.newInstance(),
                "currentSettingsFragment"
            ).commit()
            FRAGMENT_OSM -> childFragmentManager.beginTransaction().add(
                R.id.container,
                OsmChooserFragment.newInstance(), "currentOSMFragment"
            ).commit()
            FRAGMENT_TRACKED -> childFragmentManager.beginTransaction().add(
                R.id.container,
                ClosestPointsFragment.newInstance(1), "currentTrackedFragment"
            ).commit()
            FRAGMENT_MAP -> childFragmentManager.beginTransaction().add(
                R.id.container,
                MapFragment.newInstance(ArrayList()),
                "currentMapFragment"
            ).commit()
        }
        // Registered after the initial add. The first page is added without addToBackStack, so
        // this listener does not fire for it.
        childFragmentManager.addOnBackStackChangedListener(backStackListener)

    }

    private fun updateTitle() {
        (requireActivity() as MainActivity).updateDrawerIndicator()
        requireActivity().title = getTitle()
    }

    override fun getTitle(): String {
        val fragmentList = childFragmentManager.fragments
        if (fragmentList.size == 0) {
            return SAMove.getString2(R.string.title_start)
        }
        // Walks from the top of the stack down until a fragment provides a title.
        for (i in 0..fragmentList.size) {
            try {
                val fragment = fragmentList[fragmentList.size - i]
                return (fragment as MainActivity.Titled).getTitle()
            } catch (e: Exception) {
            }
        }
        return SAMove.getString2(R.string.title_start)
    }

    override fun onQuery(title: String) {
        // With entries on the child back stack, the last fragment in the list is treated as the
        // top page.
        if (childFragmentManager.backStackEntryCount > 0) {
            val fragment = childFragmentManager.fragments[childFragmentManager.fragments.size - 1]
            if (fragment is BaseFragment) {
                // A BaseFragment returning true handles back itself, for example by showing a
                // confirm dialog, so nothing is popped here.
                if (!fragment.onBackNavigation(childFragmentManager)) {
                    childFragmentManager.popBackStack()
                    // Runs the pop immediately so that getTitle reads the new top fragment before
                    // the title is announced for accessibility.
                    childFragmentManager.executePendingTransactions()
                    AccessibilityUtils.announce(view, getTitle())
                }
            } else {
                childFragmentManager.popBackStack()
                childFragmentManager.executePendingTransactions()
                AccessibilityUtils.announce(view, getTitle())
            }
        } else {
            // At the root of this container, the tracked-points screen returns to start instead of
            // starting the exit countdown.
            if ((requireActivity() as MainActivity).currentFragment is TrackedPointsFragment) {
                (requireActivity() as MainActivity).goToStart()
            } else if (System.currentTimeMillis() - lastBackPressTime <= 2000) {
                // quitApp runs here only when the rate dialog is not shown; otherwise it runs from the
                // tap callback.
                if (!showQuitHint()) {
                    quitApp()
                }
            } else {
                lastBackPressTime = System.currentTimeMillis()
                Toast.makeText(
                    SAMove.getAppContext(),
                    R.string.press_again_to_quit,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Configures the rate dialog and records this launch with monitor() on every call. Returns
     * true only when the dialog was actually shown. In that case any button in it quits through
     * onQuitHintTapped.
     */
    private fun showQuitHint(): Boolean {
        AppRate.with(activity)
            .setInstallDays(2)
            .setLaunchTimes(5)
            .setRemindInterval(2)
            .setShowLaterButton(true)
            .setDebug(false)
            .setOnClickButtonListener { which: Int -> onQuitHintTapped(which)}
            .monitor()

        return AppRate.showRateDialogIfMeetsConditions(activity)
    }

    private fun onQuitHintTapped(which: Int)
    {
        // Every button of the rate dialog, whatever `which` is, ends in quitApp.
        quitApp()
    }

    private fun quitApp() {
        TTSUtils.shutdown()
        BeaconUtils.stopMonitoring()
        // Location updates are stopped only when fine-location permission is granted, since
        // without it they were never requested through this path.
        if (PermissionChecker(requireActivity()).isGranted(Manifest.permission.ACCESS_FINE_LOCATION))
            GpsLocationManager.getInstance().stopLocationUpdates()
        requireActivity().finish()
        AppUtils.unregisterReceiverSafely(requireActivity(), NetworkStatusReceiver.getInstance())
        // Kills the process after finishing the activity, so singletons and services do not
        // outlive the exit.
        exitProcess(2)
    }

    companion object {
        private const val ARG_FRAGMENT_TYPE = "fragment_type"
        private const val ARG_FRAGMENT_START_SECOND_SCREEN = "fragment_start_second_screen"
        private const val FRAGMENT_START_TAG = "currentMainFragment"
        /**
         * Type codes stored under ARG_FRAGMENT_TYPE. Each code maps to one page added in
         * onViewCreated. A code outside 0–6 adds nothing.
         */
        private const val FRAGMENT_START = 0
        private const val FRAGMENT_POINTS = 1
        private const val FRAGMENT_MORE = 2
        private const val FRAGMENT_SETTINGS = 3
        private const val FRAGMENT_OSM = 4
        private const val FRAGMENT_TRACKED = 5
        private const val FRAGMENT_MAP = 6

        fun create(t: Int): MainContainerFragment {
            return createWithScreen(t, false)
        }

        fun createWithScreen(fragmentType: Int, startSecondScreen: Boolean): MainContainerFragment {
            val f = MainContainerFragment()
            val args = Bundle()
            args.putInt(ARG_FRAGMENT_TYPE, fragmentType)
            args.putBoolean(ARG_FRAGMENT_START_SECOND_SCREEN, startSecondScreen)
            f.arguments = args
            return f
        }
    }
}
