/*
 * Serializable holder of the current tab id plus a song list and a tab list, both nullable.
 */
package com.talvetra.vchat.module_room.pick_song.entity

import com.meituan.robust.ChangeQuickRedirect
import java.io.Serializable

data class SingerSongInfo(
    var curTabId: Int, //当前Tab的id
    var songLists: List<PickSongInfo>?,
    var tabLists: List<SongTabInfo>?
) : Serializable {
companion object {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
}
}
