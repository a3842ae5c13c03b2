/*
 * Bundles a user id, gift info and SingerSongInfo into one Serializable value; each part may be
 * null.
 */
package com.talvetra.vchat.module_room.pick_song.entity

import com.meituan.robust.ChangeQuickRedirect
import java.io.Serializable

data class SingerSongListInfo(
    var userId: String?,
    var songGiftInfo: SongGiftInfo?,
    var songInfo: SingerSongInfo?
) : Serializable {
companion object {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
}
}
