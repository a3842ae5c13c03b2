/*
 * Turns a request failure into a false result for the caller, without showing any message.
 */
package com.talvetra.vchat.module_room.pick_song.api

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable

class SongAddErrorCallback(private val block: (result:Boolean) -> Unit) : Function1<ResponseThrowable, Unit> {
    override fun invoke(throwable: ResponseThrowable) {
        block(false)
    }
}
