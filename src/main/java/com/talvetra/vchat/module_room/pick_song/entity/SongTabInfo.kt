/*
 * Serializable song tab; uiSelected defaults to false, so callers using named arguments may pass
 * only id and tabName.
 */
package com.talvetra.vchat.module_room.pick_song.entity

import com.meituan.robust.ChangeQuickRedirect
import java.io.Serializable

data class SongTabInfo(
    var uiSelected: Boolean = false, //该tab是否被选中
    var id: Int?,
    var tabName: String?
) : Serializable {
companion object {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
}
}
