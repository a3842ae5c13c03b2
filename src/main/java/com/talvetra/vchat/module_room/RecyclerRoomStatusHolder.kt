/*
 * Subclasses RoomStatusRecyclerBinder, passing the recycler view, adapter and adapter holder
 * straight to it, and overrides release, bind, unbind and refresh with empty bodies, so calling
 * them here has no effect.
 */
package com.talvetra.vchat.module_room

import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.bb.common.adapter2.RecyclerAdapterHolder
import com.talvetra.vchat.bb.common.adapter2.RoomStatusRecyclerBinder

class RecyclerRoomStatusHolder<T : RecyclerView.Adapter<*>>
(recyclerView: RecyclerView?, adapter: T, handlerUserInRoomStatusByRecyclerViewAdapter: RecyclerAdapterHolder<T>) : RoomStatusRecyclerBinder<T>(recyclerView, adapter, handlerUserInRoomStatusByRecyclerViewAdapter) {
    override fun release() {

    }

    override fun bind() {

    }

    override fun unbind() {

    }

    override fun refresh() {

    }
}
