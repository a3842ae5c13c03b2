/*
 * Abstract base that keeps an optional RecyclerView, its adapter and a RecyclerAdapterHolder typed
 * to that same adapter; subclasses supply bind, unbind, refresh and release.
 */
package com.talvetra.vchat.bb.common.adapter2

import androidx.recyclerview.widget.RecyclerView

/**
 * 持有RecyclerView、其adapter及房间内用户状态处理器，具体步骤由子类实现
 */
abstract class RoomStatusRecyclerBinder<T : RecyclerView.Adapter<*>>(private val recyclerView: RecyclerView?, private val adapter: T?, private val handlerUserInRoomStatusByRecyclerViewAdapter: RecyclerAdapterHolder<T>?) {

    abstract fun bind()

    abstract fun unbind()

    abstract fun refresh()

    abstract fun release()

}
