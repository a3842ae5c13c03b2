/*
 * Builds a new on-mic grid presenter on every call.
 */
package com.talvetra.vchat.module_room.ui

import com.talvetra.vchat.module_room_template_base.presenter.RoomOnMicGridPresenter

val RoomOnMicGridPresenterFactory = { RoomOnMicGridPresenter() }
