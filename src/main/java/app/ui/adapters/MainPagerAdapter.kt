/*
 * Supplies the main screen's pages: seven when the map_enabled preference is on and six when it is
 * off. Each page is a MainContainerFragment created lazily and then cached in its own field. Every
 * method that takes a pager position reads map_enabled and, with the map off, shifts the position
 * up by one, so the same fixed slots (0 for the map through 6 for more) pick both the fragment and
 * the title. On construction the adapter looks up fragments already registered in the
 * FragmentManager under the pager's tags, so getFragment returns those instead of creating new
 * ones.
 */
package app.ui.adapters

import android.os.Parcelable
import androidx.annotation.IntRange
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.base.MainContainerFragment
import app.paging.SparseFragmentPagerAdapter
import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingasistantmove.utils.PrefsUtils
import pl.com.tt.seeingassistantmove.R

class MainPagerAdapter(fm: FragmentManager, viewPagerId: Int) : SparseFragmentPagerAdapter(fm) {
    private var mapFragment: MainContainerFragment? = null
    private var closestPointsFragment: MainContainerFragment? = null
    private var trackedPointsFragment: MainContainerFragment? = null
    private var startFragment: MainContainerFragment? = null
    private var pointsFragment: MainContainerFragment? = null
    private var settingsFragment: MainContainerFragment? = null
    private var moreFragment: MainContainerFragment? = null

    companion object {
        /**
         * This lives in the companion object, so every instance's getCount returns the value set
         * by the most recent construction.
         */
        private var pageCount = 7

        // Tag under which the pager keeps the fragment at the given index
        private fun buildTag(viewPagerId: Int, index: Int): String {
            return "android:switcher:$viewPagerId:$index"
        }
    }

    init {
        if (!PrefsUtils.getBoolean("map_enabled", false)) {
            pageCount = 6
        } else {
            pageCount = 7
        }
        // Without the map page every other page sits one index lower
        val delta = if (!PrefsUtils.getBoolean("map_enabled", false)) -1 else 0
        // With the map off, delta is -1, so slot 1 is read from tag index 0, matching the shift
        // getFragment applies. If a fragment of another type sits under a tag, the cast throws.
        // The exception is only printed, and the fields not yet assigned stay null until they are
        // created on demand.
        try {
            mapFragment = fm.findFragmentByTag(buildTag(viewPagerId, 0 + delta)) as MainContainerFragment?
            closestPointsFragment = fm.findFragmentByTag(buildTag(viewPagerId, 2 + delta)) as MainContainerFragment?
            trackedPointsFragment = fm.findFragmentByTag(buildTag(viewPagerId, 1 + delta)) as MainContainerFragment?
            startFragment = fm.findFragmentByTag(buildTag(viewPagerId, 3 + delta)) as MainContainerFragment?
            pointsFragment = fm.findFragmentByTag(buildTag(viewPagerId, 4 + delta)) as MainContainerFragment?
            settingsFragment = fm.findFragmentByTag(buildTag(viewPagerId, 5 + delta)) as MainContainerFragment?
            moreFragment = fm.findFragmentByTag(buildTag(viewPagerId, 6 + delta)) as MainContainerFragment?
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getCount(): Int {
        return pageCount
    }

    override fun getItem(@IntRange(from = 0, to = 6) index: Int): Fragment {
        // The pager asks only for positions below getCount. With the map off the highest request
        // is 5, which is shifted to 6, so this path does not reach the null branch.
        return getFragment(index, false)!!
    }

    fun getFragment(@IntRange(from = 0, to = 6) index: Int, startNewNavigation: Boolean): Fragment? {
        @IntRange(from = 0, to = 6) var index = index
        // Example with the map off: pager index 0 becomes slot 1 and returns the tracked points
        // page.
        if (!PrefsUtils.getBoolean("map_enabled", false)) {
            index++
        }
        when (index) {
            0 -> {
                if (mapFragment == null) {
                    mapFragment = MainContainerFragment.create(6)
                }
                return mapFragment
            }
            1 -> {
                if (trackedPointsFragment == null) {
                    trackedPointsFragment = MainContainerFragment.create(5)
                }
                return trackedPointsFragment
            }
            2 -> {
                if (closestPointsFragment == null) {
                    closestPointsFragment = MainContainerFragment.create(4)
                }
                return closestPointsFragment
            }
            3 -> {
                if (startFragment == null) {
                    // startNewNavigation only takes effect when the start fragment is first
                    // created. Later calls return the cached fragment whatever flag they pass.
                    startFragment = MainContainerFragment.createWithScreen(0, startNewNavigation)
                }
                return startFragment
            }
            4 -> {
                if (pointsFragment == null) {
                    pointsFragment = MainContainerFragment.create(1)
                }
                return pointsFragment
            }
            5 -> {
                if (settingsFragment == null) {
                    settingsFragment = MainContainerFragment.create(3)
                }
                return settingsFragment
            }
            6 -> {
                if (moreFragment == null) {
                    moreFragment = MainContainerFragment.create(2)
                }
                return moreFragment
            }
            else -> return null
        }
    }

    override fun restoreState(parcelable: Parcelable?, loader: ClassLoader?) {
        super.restoreState(parcelable, loader)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        var position = position
        // Uses the same shift as getFragment, so titles stay aligned with pages. Positions outside
        // 0..6 fall back to the superclass title.
        if (!PrefsUtils.getBoolean("map_enabled", false)) {
            position += 1
        }
        when (position) {
            0 -> return SAMove.getString2(R.string.title_map)
            1 -> return SAMove.getString2(R.string.button_tracked_points)
            2 -> return SAMove.getString2(R.string.button_closest_points_OSM)
            3 -> return SAMove.getAppContext().getString(R.string.title_start)
            4 -> return SAMove.getAppContext().getString(R.string.title_points)
            5 -> return SAMove.getAppContext().getString(R.string.title_settings)
            6 -> return SAMove.getAppContext().getString(R.string.title_more)
        }
        return super.getPageTitle(position)
    }

    fun getPositionForTitle(@StringRes titleId: Int): Int {
        // Starts from the value PrefsUtils.applyIndexOffsetIfMapDisabled returns for 0 and adds
        // the page's fixed slot. A title that is not listed yields -1.
        var position = PrefsUtils.applyIndexOffsetIfMapDisabled(0)
        when (titleId) {
            R.string.title_map -> position += 0
            R.string.button_closest_points_OSM -> position += 2
            R.string.tracking -> position += 1
            R.string.title_start -> position += 3
            R.string.title_points -> position += 4
            R.string.title_settings -> position += 5
            R.string.title_more -> position += 6
            else -> return -1
        }
        return position
    }

    fun toAdjustedIndex(index: Int): Int {
        return PrefsUtils.applyIndexOffsetIfMapDisabled(index)
    }
}
