/*
 * Defines what every room module provides: an integer ID, an enabled flag, lifecycle calls for
 * activating, hiding, deactivating and refreshing, and a handler for room messages. The open query
 * and command hooks decline by default, so a module takes part in those checks only if it
 * overrides them.
 */
package com.talvetra.vchat.roomlink.room.template

import android.content.Context
import com.talvetra.vchat.roomlink.room.RoomEventListener
import com.talvetra.vchat.roomlink.room.entity.RoomMessage

/**
 * 房间模块抽象基类
 */
abstract class RoomModule {
    
    /**
     * 模块ID，用于标识模块类型
     */
    abstract fun getModuleId(): Int
    
    /**
     * 模块是否已启用
     */
    abstract fun isEnabled(): Boolean
    
    /**
     * 激活模块
     */
    abstract fun activate()
    
    /**
     * 隐藏模块
     */
    abstract fun hide()
    
    /**
     * 移除模块
     */
    abstract fun deactivate()
    
    /**
     * 刷新模块
     */
    abstract fun refresh()
    
    /**
     * 处理房间消息事件
     * @param roomMessage 房间消息对象
     * @param listener 房间事件监听器
     */
    abstract fun onMessage(roomMessage: RoomMessage, listener: RoomEventListener?): Unit

    /**
     * Returns null unless overridden, and RoomModuleManager.handleCommand passes this result
     * straight back to its caller.
     */
    open fun handleCommand(command: String?, data: Any?): Any? {
        return null
    }

    open fun canHandleMessage(roomMessage: RoomMessage): Boolean = false
    open fun canHandleUser(userId: String): Boolean = false
    open fun canHandleUserInContext(userId: String, context: Context?): Boolean = false
    open fun handleWithBlock(context: Context?, block: (String) -> Unit): Boolean = false
}
