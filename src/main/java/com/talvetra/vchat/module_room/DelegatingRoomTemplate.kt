/*
 * Wraps another RoomModule and forwards every overridden call to it unchanged. A subclass can
 * replace only the methods it needs, and all other methods keep the wrapped module's behaviour.
 * The class keeps no state besides the wrapped instance.
 */
package com.talvetra.vchat.module_room

import android.content.Context
import com.talvetra.vchat.roomlink.room.RoomEventListener
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.roomlink.room.template.RoomModule

/**
 * RoomModule 委托基类：所有方法转发给被包装的 [real] 模块，子类可按需重写。
 */
open class DelegatingRoomTemplate(private val real: RoomModule) : RoomModule() {
    override fun onMessage(roomMessage: RoomMessage, listener: RoomEventListener?) = real.onMessage(roomMessage, listener)
    override fun getModuleId(): Int = real.getModuleId()
    override fun activate() = real.activate()
    override fun refresh() = real.refresh()
    override fun deactivate() = real.deactivate()

    override fun isEnabled(): Boolean = real.isEnabled()
    override fun canHandleMessage(roomMessage: RoomMessage): Boolean = real.canHandleMessage(roomMessage)
    /**
     * Whatever the wrapped module returns for a command, including null, is handed back as is.
     */
    override fun handleCommand(command: String?, payload: Any?): Any? = real.handleCommand(command, payload)
    override fun canHandleUser(userId: String): Boolean = real.canHandleUser(userId)
    override fun canHandleUserInContext(userId: String, context: Context?): Boolean =
        real.canHandleUserInContext(userId, context)
    /**
     * The block is passed through untouched, so the wrapped module decides whether and when it
     * runs.
     */
    override fun handleWithBlock(context: Context?, block: (String) -> Unit): Boolean =
        real.handleWithBlock(context, block)
    override fun hide() = real.hide()
}
