/*
 * Maps a ResponseThrowable to a call of the wrapped block with null, so a PickSongItemInfo list
 * block sees failure as an absent list; the throwable's details go nowhere.
 */
package com.talvetra.vchat.module_room.pick_song.api

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable
import com.talvetra.vchat.module_room.pick_song.entity.PickSongItemInfo
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class PickSongItemsErrorCallback(private val block: (items: List<PickSongItemInfo>?) -> Unit) :
    (ResponseThrowable) -> Unit {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun invoke(throwable: ResponseThrowable) {
        
        // A supported Robust patch replaces the body, so block is skipped here.
        if (PatchProxy.proxy(arrayOf<Any>(throwable), this, changeQuickRedirect, false, 52693, arrayOf<Class<*>>(
                ResponseThrowable::class.java), Void.TYPE).isSupported) {
            return
        }
        block(null)
    }
}
