/*
 * A file-private flag from RoomStateManager that is read on first access and then cached, so later
 * layout changes are not seen.
 */
package com.talvetra.vchat.module_room.allpk

import com.talvetra.vchat.roomlink.room.RoomStateManager

private val isAccompanyAllPk by lazy { RoomStateManager.getInstance().isAccompanyAllPkLayout }
