/*
 * Shared base for screens in the app: on view creation it turns on the action bar's up arrow and
 * the options menu, and copies the fragment's title into the activity title. When the host is
 * MainActivity it also refreshes that activity's secondary menu.
 */
package app.base

import android.app.AlertDialog
import android.os.Bundle
import android.view.View
import android.view.accessibility.AccessibilityEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.util3.ViewUtils
import pl.com.tt.seeingasistantmove.features.MainActivity

abstract class BaseFragment : Fragment(), MainActivity.Titled {

    @JvmField
    protected var dialog: AlertDialog? = null

    open fun onBackNavigation(fm: FragmentManager): Boolean = false

    protected fun popToRoot(fm: FragmentManager) {
        fm.popBackStack()
        // Runs the queued pop at once, so the back stack is already updated when this method
        // returns.
        fm.executePendingTransactions()
    }

    protected fun updateEmptyDescription(adapter: RecyclerView.Adapter<*>?, list: RecyclerView?) {
        ViewUtils.updateEmptyListDescription(adapter, list)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setHasOptionsMenu(true)
        requireActivity().title = title
        if (activity is MainActivity) {
            (activity as MainActivity).refreshSecondaryMenu()
            val act = activity as MainActivity
            // The window-state event is sent only once startup is complete, and it prompts
            // accessibility services to re-read the window and its new title.
            if (act.isStartupComplete)
                requireActivity().window.decorView.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED)
        }
    }
}
