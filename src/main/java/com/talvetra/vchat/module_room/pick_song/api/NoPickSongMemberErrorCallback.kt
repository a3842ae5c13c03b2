/*
 * Adapts an error handler that receives a ResponseThrowable into a call of the wrapped block with
 * null, so one member-list block can serve both outcomes; the throwable itself is dropped.
 */
package com.talvetra.vchat.module_room.pick_song.api

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable
import com.talvetra.vchat.module_room.pick_song.entity.NoPickSongMember
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class NoPickSongMemberErrorCallback(private val block: (members: List<NoPickSongMember>?) -> Unit) :
    (ResponseThrowable) -> Unit {

    companion object {
        /**
         * Robust patch hook; while null, invoke runs its own body.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun invoke(throwable: ResponseThrowable) {
        
        if (PatchProxy.proxy(arrayOf<Any>(throwable), this, changeQuickRedirect, false, 52647, arrayOf<Class<*>>(
                ResponseThrowable::class.java), Void.TYPE).isSupported) {
            return
        }
        block(null)
    }
}
