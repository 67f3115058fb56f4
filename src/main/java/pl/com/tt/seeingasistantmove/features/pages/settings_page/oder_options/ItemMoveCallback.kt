/*
 * Lets the user reorder the options list by dragging rows up or down, and the swipe flags of 0
 * switch swiping off. Each drag step in onMove reorders the adapter's backing list, notifies the
 * RecyclerView and speaks the new neighbour for screen-reader users. onSelectedChanged lifts the
 * dragged row and clearView puts it back. The fragment is used only to resolve string resources.
 */
package pl.com.tt.seeingasistantmove.features.pages.settings_page.oder_options

import android.os.Build
import android.view.HapticFeedbackConstants
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.ui.adapters.OptionsEditAdapter
import app.util3.AccessibilityUtils
import pl.com.tt.seeingassistantmove.R

class ItemMoveCallback(private val fragment: OrderOptionsFragment) : ItemTouchHelper.SimpleCallback(
    ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0
) {

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: ViewHolder,
        target: ViewHolder
    ): Boolean {

        val modelList = (recyclerView.adapter as OptionsEditAdapter)
        val fromPos = viewHolder.absoluteAdapterPosition
        val toPos = target.absoluteAdapterPosition
        // moveItem runs before the neighbour lookups below, so they read the reordered list:
        // dragging from 3 to 1 leaves the moved item at 1 and the item that was at 1 now at 2,
        // which is toPos+1.
        modelList.moveItem(fromPos, toPos)
        modelList.notifyItemMoved(fromPos, toPos)
        AccessibilityUtils.interruptAccessibility(recyclerView.context)
        // Announce the neighbouring item the moved one now sits next to
        if(fromPos>toPos){
            recyclerView.announceForAccessibility(fragment.getString(R.string.moved_above)+" "+fragment.getString(modelList.getOptions()[toPos+1].titleId))
        }else{
            recyclerView.announceForAccessibility(fragment.getString(R.string.moved_below)+" "+fragment.getString(modelList.getOptions()[toPos-1].titleId))
        }
        // The haptic tick is given only on API level O_MR1 and above, so older devices get the
        // announcement alone.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O_MR1){
            target.itemView.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_PRESS)
        }
        // Returning true tells ItemTouchHelper the move was applied, so it keeps tracking the drag
        // from the new position.
        return true
    }

    /**
     * Left empty because the swipe directions passed to the constructor are 0, so no swipe ever
     * reaches here.
     */
    override fun onSwiped(viewHolder: ViewHolder, direction: Int) {
    }

    override fun onSelectedChanged(viewHolder: ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        // Only the start of a drag is styled here; clearView undoes the alpha and elevation once
        // the row is released.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            viewHolder?.itemView?.let {
                it.alpha = 0.9f
                it.announceForAccessibility(fragment.getString(R.string.slide_finger_down_or_up_to_move_an_item))
                it.elevation = 15f
            }
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // Reset to the defaults because view holders are reused and would otherwise keep the
        // lifted look.
        viewHolder.itemView.alpha = 1.0f
        viewHolder.itemView.elevation = 0f
    }
}
