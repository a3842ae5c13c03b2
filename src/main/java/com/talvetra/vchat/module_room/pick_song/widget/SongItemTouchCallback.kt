package com.talvetra.vchat.module_room.pick_song.widget

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import java.util.Collections

/**
 * Drag-to-reorder of the picked-song list: a row moves only while dragging is enabled (a drag
 * handle turns it on), and each step is handed to the listener.
 */
class SongItemTouchCallback(private val listener: OnSongMoveListener) : ItemTouchHelper.Callback() {

    interface OnSongMoveListener {
        fun onItemMoved(fromPosition: Int, toPosition: Int)

        fun onItemSelected(viewHolder: RecyclerView.ViewHolder, actionState: Int)

        fun onItemCleared(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder)

        fun onItemSwiped(viewHolder: RecyclerView.ViewHolder, position: Int, direction: Int)
    }

    private var dragEnabled = false

    fun setDragEnabled(enabled: Boolean) {
        dragEnabled = enabled
    }

    /** Moves the item in the adapter's list and tells the adapter. */
    fun <T> moveItem(adapter: RecyclerView.Adapter<*>, items: MutableList<T>, fromPosition: Int, toPosition: Int) {
        // swap exchanges only the two entries. This matches notifyItemMoved when the two positions
        // are neighbours.
        Collections.swap(items, fromPosition, toPosition)
        adapter.notifyItemMoved(fromPosition, toPosition)
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

    /**
     * A long press starts a drag only after setDragEnabled(true).
     */
    override fun isLongPressDragEnabled(): Boolean = dragEnabled

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        // A drag started some other way still moves nothing while dragging is disabled. Returning
        // false leaves the row in place.
        if (!dragEnabled) return false
        listener.onItemMoved(viewHolder.adapterPosition, target.adapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        listener.onItemSwiped(viewHolder, viewHolder.adapterPosition, direction)
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        // Only the start of a drag is reported. The end arrives through clearView.
        if (viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            listener.onItemSelected(viewHolder, actionState)
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        // super resets the row's drag translation before the listener hears that the drag ended.
        super.clearView(recyclerView, viewHolder)
        listener.onItemCleared(recyclerView, viewHolder)
    }
}
