package com.talvetra.vchat.module_room.pick_song.api

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * Discards errors silently; the caller gets no signal that the request failed.
 * A shared stateless error handler that swallows failures, for requests whose outcome needs no
 * reaction.
 */
object IgnoreErrorCallback : Function1<ResponseThrowable, Unit> {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    override fun invoke(throwable: ResponseThrowable) {
        
        // Kept so a patch can give this no-op body behaviour without a new release.
        if (PatchProxy.proxy(arrayOf<Any>(throwable), this, changeQuickRedirect, false, 52639, arrayOf<Class<*>>(
                ResponseThrowable::class.java), Void.TYPE).isSupported) {
            return
        }
    }
}
