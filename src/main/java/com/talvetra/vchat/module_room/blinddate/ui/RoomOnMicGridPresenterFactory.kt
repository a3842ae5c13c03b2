/*
 * Builds a new RoomOnMicGridPresenter on every invocation, exposed as a no-argument function so a
 * holder can create its presenter on demand.
 */
package com.talvetra.vchat.module_room.blinddate.ui

import com.talvetra.vchat.module_room_template_base.presenter.RoomOnMicGridPresenter

internal object RoomOnMicGridPresenterFactory : () -> RoomOnMicGridPresenter {
    private fun createPresenter(): RoomOnMicGridPresenter {
        return RoomOnMicGridPresenter()
    }

    override fun invoke(): RoomOnMicGridPresenter {
        return createPresenter()
    }
}
