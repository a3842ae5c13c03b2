/*
 * A file-private RoomOnMicGridPresenter that is created on first access and reused after that.
 */
package com.talvetra.vchat.module_room.allpk

import com.talvetra.vchat.module_room_template_base.presenter.RoomOnMicGridPresenter

private val roomOnMicGridPresenter by lazy { RoomOnMicGridPresenter() }
