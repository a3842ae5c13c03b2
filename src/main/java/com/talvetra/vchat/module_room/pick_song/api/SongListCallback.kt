/*
 * Delivers the song list only when the response is OK; otherwise it toasts the server message and
 * never calls the block.
 */
package com.talvetra.vchat.module_room.pick_song.api

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.pick_song.entity.PickSongItemInfo

class SongListCallback(private val block: (List<PickSongItemInfo>?) -> Unit) : Function1<VchatResponse<List<PickSongItemInfo>>, Unit> {
    override fun invoke(response: VchatResponse<List<PickSongItemInfo>>) {
        if (response.isOk)
            // The list may still be null on an OK response.
            block(response.data)
        else
            ToastUtil.showToast(response.em)
    }
}
