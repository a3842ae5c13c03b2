/*
 * Builds a new RoomGiftPanelPresenter on every call, so each caller gets its own instance.
 */
package com.talvetra.vchat.module_room.gift.v2

import com.talvetra.vchat.module_room.gift.presenter.RoomGiftPanelPresenter

object PanelPresenterFactory : () -> RoomGiftPanelPresenter {
    override fun invoke(): RoomGiftPanelPresenter = RoomGiftPanelPresenter()
}
