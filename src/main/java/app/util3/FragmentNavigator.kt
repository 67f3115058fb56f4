package app.util3

import androidx.fragment.app.Fragment
import com.google.android.material.R
import pl.com.tt.seeingasistantmove.SAMove

/**
 * Utility to handle fragment navigation.
 * Provides functions for fragments to replace fragments with or without back stack.
 */
object FragmentNavigator {

    // --- Replacement in the fragment manager the parent belongs to ---
    @JvmStatic
    fun replaceFragment(parent: Fragment, newFragment: Fragment) {
        // A null tag still pushes the transaction onto the back stack, so Back undoes the
        // replacement.
        replaceFragmentWithBackStack(parent, newFragment, null)
    }

    @JvmStatic
    fun replaceFragmentWithBackStack(parent: Fragment, newFragment: Fragment, backStackTag: String?) {
        // Does nothing, without an error, while the app is not ready or the parent has no fragment
        // manager.
        if (SAMove.isAppReady() && parent.getFragmentManager() != null) {
            parent.getFragmentManager()?.beginTransaction()
                ?.replace(R.id.container, newFragment)
                ?.addToBackStack(backStackTag)
                ?.commit()
        }
    }

    // --- Replacement in the parent's child fragment manager ---
    @JvmStatic
    fun replaceChildFragment(parent: Fragment, newFragment: Fragment) {
        replaceChildFragmentWithBackStack(parent, newFragment, null)
    }

    @JvmStatic
    fun replaceChildFragmentWithBackStack(parent: Fragment, newFragment: Fragment, backStackTag: String?) {
        // Skipped silently until the app is ready. childFragmentManager throws if the parent is
        // not attached to a host.
        if (SAMove.isAppReady()) {
            parent.childFragmentManager
                .beginTransaction()
                .replace(R.id.container, newFragment)
                .addToBackStack(backStackTag)
                .commit()
        }
    }

    /**
     * Unlike the variants above, this one does not wait for the app to be ready, and Back does not
     * undo it.
     */
    @JvmStatic
    fun replaceChildFragmentNoBackStack(parent: Fragment, newFragment: Fragment) {
        parent.childFragmentManager
            .beginTransaction()
            .replace(R.id.container, newFragment)
            .commit()
    }

    // Extension form of replaceChildFragmentNoBackStack
    fun Fragment.replaceChildFragmentExt(newFragment: Fragment) {
        replaceChildFragmentNoBackStack(this, newFragment)
    }
}
