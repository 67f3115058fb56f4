/*
 * Lists DialogOptions as draggable rows for reordering, each row showing the option's title
 * string. replaceOptions loads a new list and redraws every row. moveItem swaps two entries in a
 * fresh copy of the list, and getOptions returns the current order for the caller to read back.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.DragAndMoveCellBinding
import pl.com.tt.seeingasistantmove.enums.DialogOptions
import pl.com.tt.seeingassistantmove.R
import java.util.Collections

class OptionsEditAdapter : RecyclerView.Adapter<OptionsEditAdapter.OptionViewHolder>() {
    private var options: List<DialogOptions> = emptyList()
    private fun getOption(position: Int): DialogOptions {
        return options[position]
    }

    override fun getItemCount(): Int {
        // With more than one option, the last two get no row: five options give three rows. A list
        // of zero or one options is shown whole.
        return if (options.size > 1)
            options.size - 2
        else
            options.size
    }

    private fun submitList(options: List<DialogOptions>) {
        this.options = options
    }

    fun getOptions(): List<DialogOptions> {
        return options
    }

    fun moveItem(positionFrom: Int, positionTo: Int) {
        val list = options.toMutableList()
        // Collections.swap exchanges the two entries rather than shifting the ones between them.
        // For example, moving 0 to 2 in [A, B, C] gives [C, B, A].
        Collections.swap(list, positionFrom, positionTo)
        submitList(list)
    }

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        holder.bind(getOption(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.cell_options_edit, parent, false)
        return OptionViewHolder(view)
    }

    fun replaceOptions(newList: List<DialogOptions>) {
        submitList(newList)
        notifyDataSetChanged()
    }

    inner class OptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding: DragAndMoveCellBinding = DragAndMoveCellBinding.bind(itemView)
        fun bind(option: DialogOptions) {
            binding.cellDragAndMove.text = itemView.context.getString(option.titleId)
        }

        init {
            // The text view is made non-clickable so that touches go to the row itself.
            binding.cellDragAndMove.isClickable = false
            // Accessibility services see the row as offering a long-click action labelled with the
            // to_move_item string.
            ViewCompat.setAccessibilityDelegate(binding.root, object : AccessibilityDelegateCompat() {
                override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                    super.onInitializeAccessibilityNodeInfo(host, info)
                    val moveActionCompat = AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_LONG_CLICK,
                            itemView.context.getString(R.string.to_move_item))
                    info.addAction(moveActionCompat)
                }
            })
        }
    }
}
