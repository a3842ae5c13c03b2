/*
 * Keeps one shared list of room modules, supplied once by the room module event service, and
 * passes calls on to them. Activate, deactivate and hide reach every module with a matching ID,
 * but the enabled check and commands are answered by the first match only. User queries and block
 * dispatch skip disabled modules and stop at the first module that accepts.
 */
package com.talvetra.vchat.roomlink.room.template

import android.content.Context
import com.talvetra.vchat.roomlink.room.RoomEventListener
import com.talvetra.vchat.roomlink.room.entity.RoomMessage
import com.talvetra.vchat.roomlink.router.ServiceManager

/**
 * 房间模块管理器，统一管理各个模块的生命周期
 */
object RoomModuleManager {
    
    /**
     * The list is fetched on first use and then kept, so if the service is missing at that moment,
     * the empty list stays for the life of the process.
     */
    private val modules: List<RoomModule> by lazy {
        ServiceManager.roomModuleEventService?.getEventList() ?: mutableListOf()
    }
    
    @JvmName("moduleList")
    private fun getModules(): List<RoomModule> {
        return modules
    }
    
    /**
     * 激活指定ID的模块
     */
    fun activateById(id: Int) {
        getModules().forEach {
            if (it.getModuleId() == id) {
                it.activate()
            }
        }
    }
    
    /**
     * 刷新所有模块
     */
    fun refreshAll() {
        getModules().forEach {
            it.refresh()
        }
    }
    
    /**
     * 检查指定ID的模块是否已启用
     */
    fun isEnabledById(id: Int): Boolean {
        // Only the first module with a matching ID is consulted, and an unknown ID yields false.
        getModules().forEach {
            if (it.getModuleId() == id) {
                return it.isEnabled()
            }
        }
        return false
    }
    
    /**
     * 完全移除指定ID的模块
     */
    fun deactivateById(id: Int) {
        getModules().forEach {
            if (it.getModuleId() == id) {
                it.deactivate()
            }
        }
    }
    
    /**
     * 隐藏除了指定ID外的所有模块
     */
    fun hideExcept(vararg excludeLayoutValue: Int) {
        // Modules whose ID is among the given values are left alone, and a call with no arguments
        // hides every module.
        getModules().forEach {
            if (!excludeLayoutValue.contains(it.getModuleId())) {
                it.hide()
            }
        }
    }
    
    /**
     * 分发消息给所有模块
     */
    fun dispatchMessage(message: RoomMessage?) {
        if (message == null) return
        getModules().forEach {
            it.canHandleMessage(message)
        }
    }

    /**
     * Only the first module with a matching ID answers. An unknown ID gives null, which looks the
     * same as a module that returned null.
     */
    fun handleCommand(id: Int, command: String?, data: Any?): Any? {
        getModules().forEach {
            if (it.getModuleId() == id) {
                return it.handleCommand(command, data)
            }
        }
        return null
    }

    fun canHandleUser(userId: String?): Boolean {
        if (userId.isNullOrEmpty()) return false
        getModules().forEach {
            // Disabled modules are never asked, and the scan ends at the first enabled module that
            // accepts the user.
            if (it.isEnabled() && it.canHandleUser(userId)) {
                return true
            }
        }
        return false
    }

    fun canHandleUserInContext(userId: String?, context: Context): Boolean {
        if (userId.isNullOrEmpty()) return false
        getModules().forEach {
            if (it.isEnabled() && it.canHandleUserInContext(userId, context)) {
                return true
            }
        }
        return false
    }

    /**
     * The first enabled module whose handleWithBlock returns true ends the scan, so later modules
     * never receive the block.
     */
    fun dispatchWithBlock(context: Context, block: (String) -> Unit): Boolean {
        getModules().forEach {
            if (it.isEnabled()) {
                if (it.handleWithBlock(context, block)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Unlike the query methods, this hands the message to every module, whether or not it is
     * enabled.
     */
    fun dispatchMessageWithListener(message: RoomMessage?, listener: RoomEventListener?) {
        if (message == null) return
        getModules().forEach {
            it.onMessage(message, listener)
        }
    }
}
