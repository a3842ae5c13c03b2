/*
 * Reports the outcome of adding a song. On success it signals true to the caller and records an
 * order-success event with the host flag, room owner, singer and the singer's guild. On failure it
 * signals false and toasts the server message.
 */
package com.talvetra.vchat.module_room.pick_song.api

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_room.pick_song.data.PickSongHelper
import com.talvetra.vchat.module_room.pick_song.entity.PickSongAddInfo
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.satistics.log.SongOrderTracker

class SongAddCallback(private val block: (result:Boolean) -> Unit, private val singerId: String) : Function1<VchatResponse<PickSongAddInfo>, Unit> {
    override fun invoke(response: VchatResponse<PickSongAddInfo>) {
        if (response.isOk){
            // The block is called before tracking, and the guild id is null when an OK response
            // carries no data.
            block(true)
            // "1" when the current user is the host, "2" otherwise
            SongOrderTracker.INSTANCE.reportOrderSongsSuccess(if (PickSongHelper.instance.isCurrentUserHost() == true) "1" else "2",RoomMemberManager.getInstance().ownerUserId,singerId,response.data?.singerGuildId)
        }else{
            block(false)
            ToastUtil.showToast(response.em)
        }

    }
}
