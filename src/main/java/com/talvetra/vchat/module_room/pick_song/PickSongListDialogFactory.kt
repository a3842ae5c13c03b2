/*
 * Creates a new PickSongListDialog on each call, so it works as a no-argument supplier.
 */
package com.talvetra.vchat.module_room.pick_song

import com.talvetra.vchat.module_room.pick_song.dialog.PickSongListDialog

/**
 * 点歌列表Dialog的工厂类
 */
internal object PickSongListDialogFactory : () -> PickSongListDialog {

    override fun invoke(): PickSongListDialog {
        return PickSongListDialog()
    }

}
