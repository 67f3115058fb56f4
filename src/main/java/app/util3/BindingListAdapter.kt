/*
 * Generic RecyclerView list adapter that shows items of type T through a caller-supplied view
 * binding of type B, built by inflateView and filled by onBind. New lists go through ListAdapter
 * diffing, where two items count as the same row only when they are the very same object, and the
 * caller's isContentSame then decides whether that row is rebound. Every row uses one layout,
 * since viewType is ignored.
 */
package app.util3

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

class BindingListAdapter<T : Any, B : ViewBinding>(
    private val inflateView: (LayoutInflater) -> B,
    isContentSame: (T, T) -> Boolean,
    private val onBind: (T, B) -> Unit,
) : androidx.recyclerview.widget.ListAdapter<T, BindingListAdapter<T, B>.BindingViewHolder>(
    callbackFactory.create(isContentSame)
){
    inner class BindingViewHolder(private val binding: B): RecyclerView.ViewHolder(binding.root) {
        init {
            // inflateView gets no parent, so the root is given explicit params here: full width,
            // height wrapping its content.
            binding.root.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        fun bind(item: T) = onBind(item, binding)
    }
    private class ItemCallbackFactory {
        fun <T : Any> create(isContentSame: (T, T) -> Boolean) = createCallback(isContentSame)
        private fun <T : Any> createCallback(isContentSame: (T, T) -> Boolean) = FunctionItemCallback(isContentSame)
    }
    private class FunctionItemCallback<T : Any>(private val isContentSame: (T, T) -> Boolean) : DiffUtil.ItemCallback<T>() {
        override fun areItemsTheSame(oldItem: T, newItem: T): Boolean = oldItem === newItem
        override fun areContentsTheSame(oldItem: T, newItem: T): Boolean = isContentSame(oldItem, newItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = inflateView(inflater)
        return BindingViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    fun submitItems(newItems: List<T>) {
        submitList(newItems)
    }

    private companion object {
        private val callbackFactory = ItemCallbackFactory()
    }
}
