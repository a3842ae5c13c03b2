/*
 * Routes permission request results from a single entry point to their handlers. One reserved
 * request code goes to a service obtained from ServiceManager, and every other code passes through
 * a list of registered PermissionListener objects. addListener and removeListener maintain that
 * list and dispatchPermissionResult reads it, so a listener sees only results that arrive after it
 * is added.
 */
package com.talvetra.vchat.bb.common.permission

import com.talvetra.vchat.bb.common.service.ServiceManager
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

object PermissionDispatcher {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * Kept in insertion order with no duplicate entries, which sets the order in which listeners
     * are asked.
     */
    private val listeners = mutableListOf<PermissionListener>()

    fun dispatchPermissionResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (PatchProxy.proxy(arrayOf<Any>(requestCode,permissions,grantResults), this, changeQuickRedirect, false, 18316, arrayOf<Class<*>>(Integer.TYPE,Array<String>::class.java,IntArray::class.java), Void.TYPE).isSupported) {
            return
        }
        // Request code 40 is handled by the soul match helper service only
        if (requestCode == 40) {
            // If soulMatchHelperService is null, the result is dropped; registered listeners are
            // not consulted for this code.
            ServiceManager.soulMatchHelperService?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }else {
            // Stops at the first listener that consumes the result
            listeners.find {
                it.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        }
    }

    fun addListener(listener: PermissionListener) {
        if (PatchProxy.proxy(arrayOf<Any>(listener), this, changeQuickRedirect, false, 18317, arrayOf<Class<*>>(PermissionListener::class.java), Void.TYPE).isSupported) {
            return
        }
        // contains uses equals, so adding the same listener twice keeps a single entry at its
        // original position.
        if(!listeners.contains(listener)){
            listeners.add(listener)
        }
    }

    fun removeListener(listener: PermissionListener){
        if (PatchProxy.proxy(arrayOf<Any>(listener), this, changeQuickRedirect, false, 18318, arrayOf<Class<*>>(PermissionListener::class.java), Void.TYPE).isSupported) {
            return
        }
        // Removing a listener that was never added does nothing.
        listeners.remove(listener)
    }

    interface PermissionListener {
        /**
         *
         * @param requestCode 请求码
         * @param permissions 权限
         * @param grantResults 权限授权情况
         * @return false 继续处理,true 拦截请求.如果注册了多个Listener，返回true则是停止通知
         */
        fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
        ): Boolean
    }
}
