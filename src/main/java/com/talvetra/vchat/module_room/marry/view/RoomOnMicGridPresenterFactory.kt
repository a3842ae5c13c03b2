/*
 * Each invocation builds a new RoomOnMicGridPresenter, giving every caller its own instance.
 */
package com.talvetra.vchat.module_room.marry.view

import com.talvetra.vchat.module_room_template_base.presenter.RoomOnMicGridPresenter

internal object RoomOnMicGridPresenterFactory : () -> RoomOnMicGridPresenter {
    override fun invoke(): RoomOnMicGridPresenter = RoomOnMicGridPresenter()
}
