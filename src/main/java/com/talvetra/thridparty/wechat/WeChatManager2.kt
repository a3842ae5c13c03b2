/*
 * Holds one lazily created WeChat API handle for the app, registers it under the app's channel id,
 * sends login authorization requests and routes incoming intents to it. The login callback is kept
 * only through a weak reference, so the caller must keep it alive until the reply arrives. Calling
 * release detaches the handle and resets the SDK's static state. The next call to any method that
 * needs the handle then builds a new one.
 */
package com.talvetra.thridparty.wechat

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.talvetra.thridparty.ActivityTracker
import com.talvetra.thridparty.callback.AuthCallback
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.lang.ref.WeakReference

object WeChatManager2 {
    var callBack: WeakReference<AuthCallback>? = null
        private set
    var api: IWXAPI? = null
        private set

    fun getOrCreateApi(): IWXAPI {
        // The handle is built on first use from ActivityTracker's context and channel id, and is
        // built again after release has cleared it.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(ActivityTracker.appContext, ActivityTracker.channelId, true)
        }
        return api!!
    }

    /**
     * 微信注册
     */
    fun register() {
        getOrCreateApi().registerApp(ActivityTracker.channelId)
        val context = ActivityTracker.appContext
        if (context != null) {
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    // Re-registers the current handle when the refresh broadcast arrives, and does
                    // nothing if release has cleared it.
                    api?.registerApp(ActivityTracker.channelId)
                }
            }
            context.registerReceiver(receiver, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))
        }
    }

    fun handleIntent(intent: Intent?, handler: IWXAPIEventHandler?): Boolean {
        return getOrCreateApi().handleIntent(intent, handler)
    }

    fun login(callBack: AuthCallback) {
        val api = getOrCreateApi()
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wx_login_state"
        req.transaction = "authtranscation"
        // Stored before sendReq so that the callback is already set when the reply is handled.
        WeChatManager2.callBack = WeakReference(callBack)
        api.sendReq(req)
    }

    fun release() {
        if (api != null) {
            api!!.detach()
            api = null
            clearTencentCaches()
        }
    }

    /**
     * Resets the SDK's static instance and clears its map via reflection.
     */
    private fun clearTencentCaches() {
        // Any failure, such as a missing class or field, is printed and ignored, so release still
        // finishes normally.
        try {
            val sdkClass = Class.forName("com.tencent.a.a.a.a.g")
            val instanceField = sdkClass.getDeclaredField("V")
            instanceField.isAccessible = true
            val instance = instanceField[sdkClass]
            if (instance != null) {
                val pendingRspField = sdkClass.getDeclaredField("U")
                pendingRspField.isAccessible = true
                val pendingRspMap = pendingRspField[instance] as MutableMap<*, *>
                pendingRspMap.clear()
            }
            // The static field is set to null even when no instance was present.
            instanceField[sdkClass] = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
