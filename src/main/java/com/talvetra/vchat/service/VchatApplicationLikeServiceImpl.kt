/*
 * Exposes app-level queries and actions through VchatApplicationLikeService. These cover
 * background state, the top activity's match tab, message sessions, room data, a JS handler and
 * value store, Gson, and the unsupported-device notice. Most methods first pass their arguments to
 * PatchProxy.proxy with the shared changeQuickRedirect. When the result isSupported, they return
 * the patched value or return early; isLowMemory and init skip this check. Otherwise each call
 * forwards to one object in the app and keeps no state here.
 */
package com.talvetra.vchat.service

import android.content.Context
import com.google.gson.Gson
import com.talvetra.vchat.activity.HomeActivity
import com.talvetra.vchat.app.AppInitializer
import com.talvetra.vchat.app.common.ActivityTracker
import com.talvetra.vchat.bb.common.service.VchatApplicationLikeService
import com.talvetra.vchat.module_im.cache.VchatMessageCache
import com.talvetra.vchat.room.api.RoomServiceRouter
import com.talvetra.vchat.util.GsonProvider
import com.talvetra.vchat.web.JsValueStore
import com.talvetra.vchat.web.jsbridge.RechargeJsHandler
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

class VchatApplicationLikeServiceImpl : VchatApplicationLikeService {
    companion object {
        /**
         * Static JVM field handed to every PatchProxy.proxy call in this class; it is null until
         * assigned.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun isInBackground(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOfNulls<Any>(0),
            this,
            changeQuickRedirect,
            false,
            62264,
            arrayOfNulls<Class<*>>(0),
            Boolean::class.javaPrimitiveType
        )
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Read from ActivityTracker on each call, so the answer reflects that moment.
        return ActivityTracker.isInBackground
    }

    override fun createSessionInDb(channel: String?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(channel), this, changeQuickRedirect, false, 62265, arrayOf<Class<*>>(
                    String::class.java
                ), Void.TYPE
            ).isSupported
        ) {
            return
        }
        VchatMessageCache.createSessionInDb(channel)
    }

    override fun setRoomDataEnabled(isDebugMode: Boolean) {
        if (PatchProxy.proxy(
                arrayOf<Any?>((if (isDebugMode) 1 else 0).toByte()),
                this,
                changeQuickRedirect,
                false,
                62266,
                arrayOf<Class<*>>(Boolean::class.java),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // isDebugMode reaches RoomServiceRouter.setRoomDataEnabled unchanged.
        RoomServiceRouter.setRoomDataEnabled(isDebugMode)
    }

    override fun isMatchTabSelected(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOfNulls<Any>(0),
            this,
            changeQuickRedirect,
            false,
            62267,
            arrayOfNulls<Class<*>>(0),
            Boolean::class.javaPrimitiveType
        )
        if (result.isSupported) {
            return result.result as Boolean
        }
        // A null top activity, or any activity other than HomeActivity, makes the safe cast yield
        // null, and the elvis turns that into false.
        val topActivity = ActivityTracker.getTopActivity()
        val activity = topActivity as? HomeActivity
        return activity?.isMatchTabSelected() ?: false
    }

    override fun setDebugModeWithTag(isDebugMode: Boolean, tag: String?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>((if (isDebugMode) 1 else 0).toByte(), tag),
                this,
                changeQuickRedirect,
                false,
                62268,
                arrayOf<Class<*>>(Boolean::class.java, String::class.java),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // Both values go to RechargeJsHandler.dispatch; tag may be null.
        RechargeJsHandler.dispatch(isDebugMode, tag)
    }

    override fun setChannelParam(key: String?, value: String?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(key, value),
                this,
                changeQuickRedirect,
                false,
                62269,
                arrayOf<Class<*>>(String::class.java, String::class.java),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // Stores value under key in JsValueStore; either may be null.
        JsValueStore.INSTANCE.put(key, value)
    }

    override fun isLowMemory(): Boolean {
        // Always false, with no PatchProxy check, so a patch cannot change it.
        return false
    }

    override fun init(context: Context?) {}
    override fun getGson(): Gson {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOfNulls<Any>(0),
            this,
            changeQuickRedirect,
            false,
            62270,
            arrayOfNulls<Class<*>>(0),
            Gson::class.java
        )
        if (result.isSupported) {
            // A patch must supply a Gson, since result.result is cast to it.
            return result.result as Gson
        }
        // Returns the shared GsonProvider instance, not a new Gson built on each call.
        return GsonProvider.INSTANCE.gsonPlain
    }

    override fun showUnsupportedDevice() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                changeQuickRedirect,
                false,
                62271,
                arrayOfNulls<Class<*>>(0),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        AppInitializer.showUnsupportedDevice()
    }
}
