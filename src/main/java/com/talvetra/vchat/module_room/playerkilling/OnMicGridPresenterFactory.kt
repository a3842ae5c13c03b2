/*
 * Creates a new RoomOnMicGridPresenter on every call, for use wherever a no-argument presenter
 * factory is expected.
 */
package com.talvetra.vchat.module_room.playerkilling

import com.talvetra.vchat.module_room_template_base.presenter.RoomOnMicGridPresenter

object OnMicGridPresenterFactory : () -> RoomOnMicGridPresenter {
    override fun invoke(): RoomOnMicGridPresenter {
        return RoomOnMicGridPresenter()
    }
}
