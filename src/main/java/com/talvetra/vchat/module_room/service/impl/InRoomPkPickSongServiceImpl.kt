package com.talvetra.vchat.module_room.service.impl

import android.content.Context
import com.talvetra.vchat.module_room.inroompk.service.InRoomPkPickSongService
import com.talvetra.vchat.module_room.pick_song.data.PickSongHelper

/**
 * The provider routed at "/inRoomPk/pickSong": the PK panels ask it who the pick-song room's guest
 * (the member on mic 2) and its current singer are.
 */
class InRoomPkPickSongServiceImpl : InRoomPkPickSongService {
    override fun init(context: Context?) {
    }

    /**
     * Both values are null while no singer member or join info is set. The URL holds the current
     * singer's user id.
     */
    override fun getPickSongTitle(): String? = PickSongHelper.singerMember?.userid

    override fun getPickSongUrl(): String? = PickSongHelper.singJoinInfo?.singingUserId
}
