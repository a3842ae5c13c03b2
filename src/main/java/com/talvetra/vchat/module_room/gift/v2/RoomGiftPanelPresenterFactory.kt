/*
 * Creates a new RoomGiftPanelPresenter through its no-argument constructor every time it is
 * invoked.
 */
package com.talvetra.vchat.module_room.gift.v2

import com.talvetra.vchat.module_room.gift.presenter.RoomGiftPanelPresenter

/**
 * 创建新的 RoomGiftPanelPresenter。
 */
class RoomGiftPanelPresenterFactory : () -> RoomGiftPanelPresenter {
    override fun invoke(): RoomGiftPanelPresenter = RoomGiftPanelPresenter()
}
