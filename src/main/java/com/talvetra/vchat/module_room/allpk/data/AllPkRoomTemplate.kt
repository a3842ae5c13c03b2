/*
 * Plugs the all-PK play mode into the room module system under the ACCOMPANY_ALL_PK_TYPE layout
 * id. Activation, deactivation, the enabled check and hiding are all forwarded to AllPkManager,
 * and refresh does nothing.
 */
package com.talvetra.vchat.module_room.allpk.data

import com.talvetra.vchat.roomlink.room.RoomEventListener
import com.talvetra.vchat.roomlink.room.RoomPlayTemplate
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.roomlink.room.template.RoomModule

object AllPkRoomTemplate : RoomModule() {
    override fun getModuleId(): Int {
        return RoomPlayTemplate.ACCOMPANY_ALL_PK_TYPE.layoutValue
    }

    override fun refresh() {
    }

    override fun activate() {
        AllPkManager.activate()
    }

    override fun deactivate() {
        AllPkManager.deactivate()
    }

    override fun isEnabled(): Boolean {
        return AllPkManager.isEnabled()
    }

    override fun hide() {
        AllPkManager.hide()
    }

    /**
     * Every room message is declined, so onMessage has nothing to handle.
     */
    override fun canHandleMessage(roomMessage: RoomMessage): Boolean {
        return false
    }

    override fun onMessage(roomMessage: RoomMessage, listener: RoomEventListener?) {
    }
}
