/*
 * Creates a new PickSongDialog on each call, acting as a no-argument supplier.
 */
package com.talvetra.vchat.module_room.pick_song

import com.talvetra.vchat.module_room.pick_song.dialog.PickSongDialog

/**
 * 点歌Dialog的工厂类
 */
internal object PickSongDialogFactory : () -> PickSongDialog {

    override fun invoke(): PickSongDialog {
        return PickSongDialog()
    }

}
