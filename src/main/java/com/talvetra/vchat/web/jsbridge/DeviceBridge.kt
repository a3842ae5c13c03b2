/*
 * Handles device-related calls from web pages: it reports the app version, sends back the recent
 * chat users, and opens the phone dialer. Each action is picked by the action string. Results go
 * back to the page through notifyCallback, using the callback name taken from the request's JSON.
 * The recent chat list arrives later through RecentChatCallback, so the JSON of the request is
 * kept until the listener fires.
 */
package com.talvetra.vchat.web.jsbridge

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog
import com.talvetra.vchat.framework.util.GsonUtils
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.talvetra.vchat.web.WebJsInterface
import org.json.JSONObject

//设备相关
class DeviceBridge : JsBridgeHandler() {

    override fun handle(
        baseActivity: AppCompatActivity?,
        mJsInterface: WebJsInterface?,
        mWebViewJs: WebView?,
        func: String?,
        action: String?,
        json: JSONObject?
    ): Boolean {
        // With no action, nothing runs and the method still returns true.
        if (action == null) {
            return true
        }
        when (action) {
            "getClientInfo" -> {
                if (mWebViewJs != null) {
                    // The callback is null when json is null, and that null is passed straight to
                    // notifyCallback.
                    val callback = json?.optString("callback")
                    val response = JSONObject()
                    response.put("version", DeviceInfo.getVersionName())
                    response.put("build_version", DeviceInfo.getVersionCode().toString())
                    response.put("data", null)
                    notifyCallback(callback, response.toString())
                }
            }
            "getRecentChat" -> {
                if (mWebViewJs == null) {
                    return true
                }
                if (baseActivity == null) {
                    return true
                }
                // The listener is set before the refresh starts, so the refreshed list can reach
                // RecentChatCallback with this request's json.
                ChatUserBridge.INSTANCE.setChatUserListener(RecentChatCallback(json, this))
                var maxUserCount = false
                if (json != null) {
                    maxUserCount = json.has("num")
                }
                try {
                    if (maxUserCount) {
                        var num = json!!.optInt("num")
                        // optInt gives 0 for a non-numeric "num", so "num":"abc", 0 and -5 all
                        // become 100, while "num":20 asks for 20.
                        if (num <= 0) {
                            num = 100
                        }
                        ChatUserBridge.INSTANCE.refreshChatUsers(num)
                    } else {
                        ChatUserBridge.INSTANCE.refreshChatUsers(100)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    ChatUserBridge.INSTANCE.refreshChatUsers(100)
                }
            }
            "callPhone" -> {
                if (mWebViewJs == null) {
                    return true
                }
                if (baseActivity == null) {
                    return true
                }
                val phoneNumber = json?.optString("phoneNumber")
                // confirm is null only when json is null, and then nothing happens. A missing
                // "confirm" reads as 0 and dials at once, and any value other than 0 or 1 does
                // nothing.
                val confirm = if(json != null ) json.optInt("confirm") else null
                if (confirm != null && 1 == confirm) {
                    // The "取消" button only runs the double-click check, and only the "确定" button
                    // dials.
                    val d = HAlertDialog.createWithThreeTexts(
                        baseActivity,
                        "确定拨打电话吗",
                        "取消",
                        "确定",
                        { v ->
                            checkNotDoubleClick(
                                v
                            )
                        },
                        { _ ->
                            dialNumber(phoneNumber, baseActivity)
                        })
                    d.show()
                } else if (confirm != null && confirm == 0) {
                    // 不需要弹窗
                    dialNumber(phoneNumber, baseActivity)
                }
            }
        }

        // Every action returns true, including unknown ones and those that stopped early.
        return true
    }

    private fun dialNumber(phoneNumber: String?, baseActivity: Activity) {
        val uri = Uri.parse("tel:${phoneNumber}")
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        baseActivity.startActivity(Intent(Intent.ACTION_DIAL, uri));
    }

    private fun checkNotDoubleClick(v: View) {
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return
        }
    }

    override fun reset() {

    }

    /**
     * Wraps the list in a VchatResponse with ec 0, serializes it with Gson, and sends it to the
     * callback named in the stored request JSON.
     */
    class RecentChatCallback(private val json: JSONObject?, private val bridge: DeviceBridge) :
        ChatUserListener {
        override fun chatUserJson(list: List<ChatUserForBridge>?) {
            val callback = json?.optString("callback")
            val response = VchatResponse<List<ChatUserForBridge>>()
            response.data = list
            response.ec = 0
            response.em = "获取成功"
            val jsonS = GsonUtils.getGson().toJson(response)
            bridge.notifyCallback(callback, jsonS)
            VLog.error("device_bridge", jsonS)
        }


    }
}
