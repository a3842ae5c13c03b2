/*
 * On request failure passes null to the song-list block, so the caller learns that no list
 * arrived.
 */
package com.talvetra.vchat.module_room.pick_song.api

import com.talvetra.vchat.bb.common.base.mvvm.ResponseThrowable
import com.talvetra.vchat.module_room.pick_song.entity.PickSongItemInfo

class SongListErrorCallback(private val block: (List<PickSongItemInfo>?) -> Unit) : Function1<ResponseThrowable, Unit> {
    override fun invoke(throwable: ResponseThrowable) {
        block(null)
    }
}
