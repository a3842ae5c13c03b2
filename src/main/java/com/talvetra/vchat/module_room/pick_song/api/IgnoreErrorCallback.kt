package com.talvetra.vchat.module_room.pick_song.api

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable

/**
 * Discards errors silently; the caller gets no signal that the request failed.
 */
object IgnoreErrorCallback : Function1<ResponseThrowable, Unit> {
    override fun invoke(throwable: ResponseThrowable) {
    }
}
