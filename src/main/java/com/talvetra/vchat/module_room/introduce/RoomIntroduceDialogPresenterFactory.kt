/*
 * Lambda that builds a new RoomNoticePresenter on each call.
 */
package com.talvetra.vchat.module_room.introduce

import com.talvetra.vchat.module_room.presenter.RoomNoticePresenter

internal val roomIntroduceDialogPresenterFactory: () -> RoomNoticePresenter = {
    RoomNoticePresenter()
}
