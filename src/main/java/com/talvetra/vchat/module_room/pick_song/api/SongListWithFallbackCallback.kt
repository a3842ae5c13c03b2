/*
 * Behaves like SongListRetryCallback: an OK response hands its list, possibly null, to the block,
 * while a failed one shows the server message and then passes null.
 */
package com.talvetra.vchat.module_room.pick_song.api

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.pick_song.entity.PickSongItemInfo

class SongListWithFallbackCallback(private val block: (List<PickSongItemInfo>?) -> Unit) : Function1<VchatResponse<List<PickSongItemInfo>>, Unit> {
    override fun invoke(response: VchatResponse<List<PickSongItemInfo>>) {
        if (response.isOk)
            block.invoke(response.data)
        else {
            ToastUtil.showToast(response.em)
            block.invoke(null)
        }
    }
}
