/*
 * Registers the app with the Photon push service once a device identifier is settled, and handles
 * that service's callbacks. initPush waits for a cached OAID by re-posting itself. It then falls
 * back to the Android ID and finally to a persisted random UUID before passing the ID and the
 * shared PushReceiver to PhotonPushManager.init. While the app is not in the foreground,
 * PushReceiver draws notifications itself and limits how often it reports them.
 */
package com.talvetra.vchat.tasks

import android.app.Application
import android.text.TextUtils
import android.util.Log
import com.galravan.photon.push.PhotonPushManager
import com.galravan.photon.push.PushMessageReceiver
import com.galravan.photon.push.msg.MoMessage
import com.galravan.photon.push.notification.MoNotify
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.FeatureSwitch
import com.talvetra.vchat.app.common.VchatLocalErrorType
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.chat.common.util.StringValidator
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.DeviceInfoUtils
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.launch.task.AppTask
import com.talvetra.vchat.launch.task.BaseTask
import com.talvetra.vchat.push.NotificationHelper
import com.talvetra.vchat.push.PushEntityConverter
import java.util.ArrayList
import java.util.UUID

class PushInitTask(private val application: Application) : AppTask() {

    private val pushReceiver: PushMessageReceiver = PushReceiver()

    override fun dependencies(): List<Class<out BaseTask>>? {
        val list: MutableList<Class<out BaseTask>> = ArrayList()
        list.add(MainProcessInitTask::class.java)
        return list
    }

    override fun run() {
        initPush(0)
    }

    private fun initPush(tryCount: Int) {
        var oaid: String? = PreferenceCache.getInstance().get("sp_key_oaid_value", "") as? String
        // Waits only while the cached OAID is empty. tryCount is checked at 0, 1, 2 and 3, so
        // there are at most three retries 1500 ms apart, about 4.5 s, before the code goes on with
        // whatever value is present.
        if (TextUtils.isEmpty(oaid) && tryCount < 3) {
            DeviceInfo.getHandler().postDelayed({ initPush(tryCount + 1) }, (1000 + 500).toLong())
            return
        }
        try {
            // Fallback order: the OAID if StringValidator accepts it, else the Android ID if it is
            // non-empty and has enough distinct characters, else the stored random ID, else a new
            // UUID that is saved for later launches.
            if (StringValidator.isValidString(oaid).not()) {
                oaid = DeviceInfoUtils.getAndroidId()
                if (TextUtils.isEmpty(oaid) || StringValidator.hasEnoughDistinctChars(oaid).not()) {
                    //从preference中读取上次随机生成的deviceId
                    oaid = PreferenceCache.getInstance().get("sp_key_cosmos_random_device_id", "") as? String
                    if (TextUtils.isEmpty(oaid)) {
                        oaid = UUID.randomUUID().toString()
                        PreferenceCache.getInstance().put("sp_key_cosmos_random_device_id", oaid!!)
                    }
                }
            }
            if (AppEnvironment.isDebug()) {
                Log.i("InitMomoPushTask", "deviceId=$oaid")
            }
            PhotonPushManager.getInstance().init(application, "YOUR_APP_ID", oaid, pushReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    class PushReceiver : PushMessageReceiver() {
        /**
         * Time in ms of the last notification report; 0 means nothing has been reported yet, which
         * forces the first report.
         */
        private var lastReportTime: Long = 0
        override fun isOppoPushOpen(): Boolean {
            return true
        }

        override fun isMeizuPushOpen(): Boolean {
            return false
        }

        override fun isVivoPushOpen(): Boolean {
            return true
        }

        override fun isHuaweiPushOpen(): Boolean {
            return true
        }

        override fun isHonorPushOpen(): Boolean {
            return true
        }

        override fun isMiPushOpen(): Boolean {
            return true
        }

        override fun onNotificationShow(notify: MoNotify): Boolean {
            // In the foreground the notification is neither drawn nor reported; every exit path of
            // this method returns true.
            if (PhotonPushManager.getInstance().isForeGround) {
                return true
            }
            VLog.error("momopush", "onNotificationShow: $notify")
            try {
                NotificationHelper.showPushNotification(PushEntityConverter.toPushEntity(notify))
            } catch (e: Exception) {
                e.printStackTrace()
                // A display failure is logged with the notify id and exception message and flushed
                // at once, outside the 20 minute limit; any error from logging is swallowed.
                try {
                    ServiceManager.vchatLogCacheDataHelperService
                        ?.cacheErrorLog("cosmosPush", "id=${notify.id}err=${e.message}", VchatLocalErrorType.ERROR_UNKNOW)
                    ServiceManager.vchatLogCacheDataHelperService?.flushCache()
                } catch (e1: Exception) {
                }
                return true
            }
            try {
                // Reports at most once per 20 minutes (1,200,000 ms). With the last report at
                // 1,000,000 ms, a notification at 2,100,000 ms is skipped, while one at 2,200,000
                // ms is reported.
                val needUpload: Boolean = if (lastReportTime == 0.toLong()) {
                    true
                } else if (System.currentTimeMillis() - lastReportTime >= 20 * 60 * 1000) {
                    true
                } else {
                    false
                }
                if (!needUpload) {
                    return true
                }
                // The timestamp is set before logging, so a failure while caching still starts a
                // new 20 minute window.
                lastReportTime = System.currentTimeMillis()
                ServiceManager.vchatLogCacheDataHelperService
                    ?.cacheErrorLog("cosmosPush", "id=${notify.id}", VchatLocalErrorType.ERROR_UNKNOW)
                ServiceManager.vchatLogCacheDataHelperService?.flushCache()
            } catch (e: Exception) {
                return true
            }
            return true
        }

        override fun onCommand(code: Int, command: Int, message: String) {}
        override fun onReceivePassThroughMessage(message: MoMessage) {
            super.onReceivePassThroughMessage(message)
            // The base handler always runs; the toast and the log happen only when FeatureSwitch
            // is enabled.
            if (FeatureSwitch.isFeatureEnabled()) {
                ToastUtil.show("----push消息$message")
                VLog.error("momopush", "----push消息$message")
            }
        }

        override fun onToken(code: Int, token: String, message: String) {
            if (FeatureSwitch.isFeatureEnabled()) {
                // Code 0 is treated as success and any other code as failure; both are logged only
                // under FeatureSwitch.
                if (code == 0) {
                    VLog.error("momopush", "momopush 注册成功$message")
                } else {
                    VLog.error("momopush", "mompush 注册失败$message")
                }
            }
        }
    }
}
