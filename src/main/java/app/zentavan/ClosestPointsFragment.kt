/*
 * Tab page whose view is an empty page, and which swaps its parent's child fragment for either the
 * OSM chooser or the tracked points list. The choice is the integer that newInstance stores in its
 * arguments.
 */
package app.zentavan

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IntDef
import app.base.TabPagesFragment
import app.settings.OsmChooserFragment
import app.tracking3.TrackedPointsFragment
import app.ui.binding.EmptyPageBinding
import app.util3.FragmentNavigator
import pl.com.tt.seeingasistantmove.SAMove
import pl.com.tt.seeingasistantmove.features.MainActivity
import pl.com.tt.seeingassistantmove.R

/**
 * Tab, który pozwala na wybór POI z listy
 */
class ClosestPointsFragment : TabPagesFragment(), MainActivity.Titled {
    private var binding: EmptyPageBinding? = null

    //region Titled
    override fun getTitle(): String {
        return SAMove.getString2(R.string.button_closest_points_OSM)
    }
    //endregion Titled

    //region Framework
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = EmptyPageBinding.inflate(inflater)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped so the fragment keeps no reference to views that are already destroyed.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments or a parent fragment nothing is swapped, and the empty page stays.
        if ((arguments == null) || (parentFragment == null)) { }
        else {
            // getInt returns 0 when the key is absent, so arguments without the key select
            // NEAREST_OSM.
            val fragmentType: Int = requireArguments().getInt(KEY_FRAGMENT_TYPE)
            // Values other than 0 and 1 match no branch, and the empty page is left in place.
            when (fragmentType) {
                FragmentType.NEAREST_OSM -> FragmentNavigator.replaceChildFragmentNoBackStack(requireParentFragment(), OsmChooserFragment.newInstance())
                FragmentType.TRACKED_POINTS -> FragmentNavigator.replaceChildFragmentNoBackStack(
                    requireParentFragment(),
                    TrackedPointsFragment.newInstance()
                )
            }
        }
    }
    //endregion Framework

    //region Private API
    /**
     * Rodzaj fragmentu
     */
    @IntDef(FragmentType.NEAREST_OSM, FragmentType.TRACKED_POINTS)
    private annotation class FragmentType {
        /**
         * With the IntDef above, lint accepts only these two constants where the annotation is
         * used, as in newInstance.
         */
        companion object {
            /**
             * Najbliższe POI OSM
             */
            const val NEAREST_OSM = 0

            /**
             * Dodane śledzenie
             */
            const val TRACKED_POINTS = 1
        }
    }
    //endregion Private API

    companion object {
        /**
         * Klucz wymagany do wywoływania fragmentu z argumentami
         */
        private const val KEY_FRAGMENT_TYPE = "FRAGMENT_TYPE"

        /**
         * Metoda tworząca fragment ze zdefiniowanym rodzajem
         * @param fragmentType Rodzaj fragmentu
         */
        fun newInstance(@FragmentType fragmentType: Int): ClosestPointsFragment {
            // The type travels in the arguments Bundle, which survives fragment recreation, and
            // onViewCreated reads it back under KEY_FRAGMENT_TYPE.
            val arguments = Bundle()
            arguments.putInt(KEY_FRAGMENT_TYPE, fragmentType)
            val fragment = ClosestPointsFragment()
            fragment.setArguments(arguments)
            return fragment
        }
    }
}
