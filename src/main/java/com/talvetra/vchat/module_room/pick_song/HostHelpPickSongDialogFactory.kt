/*
 * Returns a new HostHelpPickSongDialog on each call, acting as a plain no-argument supplier
 * function.
 */
package com.talvetra.vchat.module_room.pick_song

import com.talvetra.vchat.module_room.pick_song.dialog.HostHelpPickSongDialog

/**
 * 主持人帮忙点歌的Dialog的工厂
 */
internal object HostHelpPickSongDialogFactory : () -> HostHelpPickSongDialog {

    override fun invoke(): HostHelpPickSongDialog {
        return HostHelpPickSongDialog()
    }

}
