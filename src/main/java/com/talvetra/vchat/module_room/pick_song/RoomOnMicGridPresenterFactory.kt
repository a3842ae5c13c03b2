/*
 * Returns a new RoomOnMicGridPresenter on each call, so every caller gets its own presenter
 * instance.
 */
package com.talvetra.vchat.module_room.pick_song

import com.talvetra.vchat.module_room_template_base.presenter.RoomOnMicGridPresenter

/**
 * 点歌界面的上麦表格的控制器的工厂方法
 */
internal object RoomOnMicGridPresenterFactory : () -> RoomOnMicGridPresenter {

    override fun invoke(): RoomOnMicGridPresenter {
        return RoomOnMicGridPresenter()
    }

}
