/*
 * Builds a PickSongViewModel bound to the application object taken from DeviceInfo; each invoke
 * constructs a new view model rather than reusing one.
 */
package com.talvetra.vchat.module_room.pick_song.api

import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.module_room.pick_song.api.PickSongApi.PickSongViewModel

object PickSongViewModelFactory: Function0<PickSongViewModel> {
    override fun invoke(): PickSongViewModel {
        return create()
    }

    private fun create(): PickSongViewModel {
        return PickSongViewModel(DeviceInfo.getApplication())
    }
}
