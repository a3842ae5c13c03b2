/*
 * Routes a tap on a push notification to an activity. onReceive reads push fields from the
 * "bundle_key_4_push" bundle, writes them back with defaults, and reports the click to
 * PhotonPushManager when the not-login flag is false. It then picks a target: SplashActivity when
 * that flag is set, otherwise HomeActivity or a page from resolvePageClass. isProcessRunning
 * decides which branch applies by looking for the app's package name among running processes. Each
 * launch first tries the current top activity and falls back to the receiver's context with
 * new-task flags.
 */
package com.talvetra.vchat.push

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.galravan.photon.push.PhotonPushManager
import com.galravan.photon.push.notification.MoNotify
import com.talvetra.vchat.activity.HomeActivity
import com.talvetra.vchat.activity.SplashActivity
import com.talvetra.vchat.app.common.ActivityTracker
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.JsonUtil
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.match.activity.VoiceIdentityRecordActivity
import com.talvetra.vchat.match.soulmatch.SoulMatchHelper
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class NotificationReceiver : BroadcastReceiver() {
    companion object {
        /**
         * Shared by every method of this receiver as the redirect handed to PatchProxy.proxy.
         */
        @JvmField var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    private val tag = "NotificationReceiver"


    override fun onReceive(context: Context?, intent: Intent?) {
        // When PatchProxy reports the call as supported, the method returns at once and none of
        // the routing below runs.
        if (PatchProxy.proxy(arrayOf(context, intent), this, changeQuickRedirect, false, 59125, arrayOf(Context::class.java, Intent::class.java), Void.TYPE).isSupported) {
            return
        }
        VLog.info(tag, "onReceiver")
        // A null intent or context ends handling after the "onReceiver" log, with no activity
        // started.
        if (intent == null) return
        if (context == null) return
        val bundle = intent.getBundleExtra("bundle_key_4_push")
        // Each read falls back to false or "" when the bundle or key is absent, so a missing
        // bundle behaves like a click with the not-login flag false and no page type.
        val isLoginExist = bundle?.getBoolean("bundle_key_4_push_not_login", false) ?: false
        val pushkey = bundle?.getBoolean("bundle_key_4_from_push", false) ?: false
        val pushType = bundle?.getString("i.pushType") ?: ""
        val ext = bundle?.getString("S._ext") ?: ""
        val json = bundle?.getString("key_mo_push_entity") ?: ""
        val pageType = bundle?.getString("bundle_key_4_custom_page") ?: ""
        VLog.error("pushk", "来自onReceive pushkey=$pushkey")
        // Makes sure the launched activity sees bundle_key_4_from_push as true, whatever arrived.
        if (!pushkey) {
            bundle?.putBoolean("bundle_key_4_from_push", true)
        }
        // Writes the defaulted values back, so absent keys reach the next activity as empty
        // strings.
        bundle?.putString("i.pushType", pushType)
        bundle?.putString("S._ext", ext)
        bundle?.putString("key_mo_push_entity", json)
        //自通道
        if (!isLoginExist) {
            // Runs for every click whose not-login flag is false, before routing and whether or
            // not the process is found.
            val moNotify = JsonUtil.fromJson(json, MoNotify::class.java)
            PhotonPushManager.getInstance().onPushClick(moNotify)
            VLog.error("momopush", "自通道push点击,$json")
        }

        // The package name is used as the process name, so only a process named exactly like the
        // package counts as running.
        if (isProcessRunning(context, DeviceInfo.getPackageName())) {
            if (isLoginExist) {
                intent.setClass(context, SplashActivity::class.java)
                if (bundle != null)
                    intent.putExtras(bundle)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            } else {
                // 根据传过来的参数跳转相应界面
                var targetCls: Class<*>? = resolvePageClass(pageType)
                if (targetCls == null) {
                    intent.setClass(context, HomeActivity::class.java)
                } else if (5 == SoulMatchHelper.getCallState()) {
                    ToastUtil.show("语音匹配还在进行呢，先专心和ta聊聊")
                    SoulMatchHelper.autoJoin = true
                    intent.setClass(context, HomeActivity::class.java)
                } else {
                    intent.setClass(context, targetCls)
                }
                if (bundle != null)
                    intent.putExtras(bundle)
                // Starting from a live top activity keeps the new screen in that activity's task;
                // if it is finishing, destroyed or absent, or startActivity throws, the receiver
                // context is used, which needs FLAG_ACTIVITY_NEW_TASK.
                val activity = ActivityTracker.getTopActivity()
                if (activity != null) {
                    if (!activity.isFinishing && !activity.isDestroyed) {
                        try {
                            activity.startActivity(intent)
                        } catch (e: Exception) {
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            context.startActivity(intent)
                        }
                    } else {
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        context.startActivity(intent)
                    }
                } else {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                }
            }
        } else {
            // When the process is not found, pageType is ignored and only SplashActivity or
            // HomeActivity is chosen.
            if (isLoginExist) {
                intent.setClass(context, SplashActivity::class.java)
            } else {
                intent.setClass(context, HomeActivity::class.java)
            }
            if (bundle != null)
                intent.putExtras(bundle)
            val activity = ActivityTracker.getTopActivity()
            if (activity != null) {
                if (!activity.isFinishing && !activity.isDestroyed) {
                    try {
                        activity.startActivity(intent)
                    } catch (e: Exception) {
                        // This branch also adds FLAG_ACTIVITY_RESET_TASK_IF_NEEDED to the new-task
                        // flag on every fallback launch.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                        context.startActivity(intent)
                    }
                } else {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                    context.startActivity(intent)
                }
            } else {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                context.startActivity(intent)
            }
        }
        VLog.error("momopush", "调用了PhotonPushManager的logPushClick")
    }

    /**
     * Returns null for any page type not matched below, including null.
     */
    fun resolvePageClass(pageType: String?): Class<*>? {
        val result = PatchProxy.proxy(arrayOf(pageType), this, changeQuickRedirect, false, 59126, arrayOf(String::class.java), Class::class.java)
        if (result.isSupported) {
            return result.result as Class<*>?
        }
        return when {
            pageType == "recordVoicePage" -> VoiceIdentityRecordActivity::class.java
            else -> null
        }
    }

    /**
     * 校验进程是否处于运行状态
     *
     * @param context     上下文
     * @param processName 进程名称
     * @return true 运行; false 未运行
     */
    private fun isProcessRunning(context: Context, processName: String): Boolean {
        val result = PatchProxy.proxy(arrayOf(context, processName), this, changeQuickRedirect, false, 59127, arrayOf(Context::class.java, String::class.java), Boolean::class.javaPrimitiveType)
        if (result.isSupported) {
            return result.result as Boolean
        }
        // A null or empty process list, or no name match, yields false.
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val infoList = activityManager.runningAppProcesses
        if (null != infoList && infoList.size > 0) {
            for (appProcessInfo in infoList) {
                if (appProcessInfo.processName == processName) {
                    return true
                }
            }
        }
        return false
    }
}
