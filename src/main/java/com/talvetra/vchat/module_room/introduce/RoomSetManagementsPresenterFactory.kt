/*
 * Lambda that builds a new RoomSetManagementsPresenter on each call.
 */
package com.talvetra.vchat.module_room.introduce

import com.talvetra.vchat.module_room.presenter.RoomSetManagementsPresenter

internal val roomSetManagementsPresenterFactory = {
    RoomSetManagementsPresenter()
}
