/*
 * Shows a fixed set of shortcut slots. Each slot is filled from the favourite point whose stored
 * position matches it, and any slot without one gets a placeholder. The list passed to the
 * constructor is submitted once in init, and ListAdapter diffs later submissions by slot position
 * and by name plus point name. Each view holder sends a tap to the constructor's onClick with the
 * point and slot. For slots that hold a point, a long press first records the slot in
 * selectedPosition and then lets the context menu open, so the caller can read the slot back
 * through getSelectedPosition.
 */
package app.ui.adapters

import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ShortcutItemBinding
import pl.com.tt.seeingasistantmove.models.FavoritePoint
import pl.com.tt.seeingassistantmove.R

class FavoritePointsAdapter(favoritePoints: List<FavoritePoint>, onClick: (FavoritePoint, Int) -> Unit) : ListAdapter<FavoritePoint, FavoritePointsAdapter.ShortcutPointViewHolder>(DIFF_CALLBACK) {
    /**
     * Slot that was long-pressed last. It stays 0 until the first long press on a slot with a
     * point.
     */
    private var selectedPosition = 0
    private val onClick: (FavoritePoint, Int) -> Unit

    override fun getItemCount(): Int {
        // There are always eleven shortcut slots (0..10, as ShortcutPointsListFragment fills
        // them), however many favourites the list holds. getItem fills the empty slots.
        return 11
    }

    // Items are looked up by their stored position; empty slots get a placeholder point
    override fun getItem(position: Int): FavoritePoint {
        // Linear scan of the submitted list, so if two points share a position the first one wins.
        // A slot with no match, such as 7 when only slots 0 and 3 are filled, gets a new
        // FavoritePoint built from nulls and that index.
        for (singlePoint in getCurrentList()) {
            if (singlePoint.position == position)
                return singlePoint
        }
        return FavoritePoint(null, null, null, position)
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    override fun onBindViewHolder(holderShortcutPoints: ShortcutPointViewHolder, position: Int) {
        holderShortcutPoints.bind(getItem(position), position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShortcutPointViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.cell_shortcuts_item, parent, false)
        // The long-press handler stores the slot and returns false. Because the event is not
        // consumed, the view goes on to open its context menu.
        return ShortcutPointViewHolder(view, onClick, { position: Int ->
            selectedPosition = position
            false
        })
    }

    override fun onViewRecycled(holder: ShortcutPointViewHolder) {
        // bind sets a long-click listener only for slots holding a point and never clears it
        // itself, so it is removed here before the holder is reused for an empty slot.
        holder.itemView.setOnLongClickListener(null)
        super.onViewRecycled(holder)
    }

    class ShortcutPointViewHolder(itemView: View, private val onClick: (FavoritePoint, Int) -> Unit, private val onLongClick: (Int) -> Boolean) : RecyclerView.ViewHolder(itemView), View.OnCreateContextMenuListener {
        private val binding: ShortcutItemBinding
        fun bind(favoritePoint: FavoritePoint, position: Int) {
            // An unnamed entry, which includes every placeholder, is labelled with the slot number
            // through the voice_shortcut string.
            if (favoritePoint.name == null) {
                binding.shortcutItemListCellName.setText(itemView.context.getString(R.string.voice_shortcut, position))
                binding.shortcutItemListCellPointName.setText(itemView.context.getString(R.string.no_point))
            } else {
                binding.shortcutItemListCellName.setText(
                        favoritePoint.name ?: itemView.context.getString(R.string.favorite_point_shortcut_pos, position))
            }
            binding.shortcutItemListCellPointName.setText(favoritePoint.point?.getName() ?: itemView.context.getString(R.string.no_point))
            // Only slots holding a point get the long press and the context menu. init attaches
            // the menu listener to every holder, so empty slots have to remove it here.
            if (favoritePoint.point != null) {
                binding.getRoot().setOnLongClickListener(View.OnLongClickListener { v: View? -> onLongClick(absoluteAdapterPosition) })
                binding.getRoot().setOnCreateContextMenuListener(this)
            } else {
                binding.getRoot().setOnCreateContextMenuListener(null)
            }
            // The click reports the slot captured at bind time, not the holder's current adapter
            // position.
            binding.rootLayout.setOnClickListener { v: View? -> onClick(favoritePoint, position) }
        }

        override fun onCreateContextMenu(menu: ContextMenu?, v: View?, menuInfo: ContextMenu.ContextMenuInfo?) {
            if (v != null && menu != null) {
                menu.add(0, R.id.cell_shortcut_container, 0, R.string.navigate_turn_by_turn_navigation)
            }
        }

        init {
            binding = ShortcutItemBinding.bind(itemView)
            binding.getRoot().setOnCreateContextMenuListener(this)
        }
    }

    companion object {
        private val DIFF_CALLBACK: DiffUtil.ItemCallback<FavoritePoint> = object : DiffUtil.ItemCallback<FavoritePoint>() {
            override fun areItemsTheSame(oldItem: FavoritePoint, newItem: FavoritePoint): Boolean {
                return oldItem.position == newItem.position
            }

            override fun areContentsTheSame(oldItem: FavoritePoint, newItem: FavoritePoint): Boolean {
                return (oldItem.name == newItem.name) and (oldItem.point?.getName() == newItem.point?.getName())
            }
        }
    }

    init {
        this.onClick = onClick
        submitList(favoritePoints)
    }
}
