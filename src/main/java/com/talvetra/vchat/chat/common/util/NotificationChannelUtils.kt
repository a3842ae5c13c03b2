/*
 * Registers notification channels from the cloud-configured push channel list and reports which
 * channel id to post to. createNotificationChannels runs only on Android O and later, skips
 * entries that lack an id or a name, and creates each missing channel at high importance.
 * getChannelId returns the first configured id, or a fixed default.
 */
package com.talvetra.vchat.chat.common.util

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.VchatCloundConfig

object NotificationChannelUtils {
    fun createNotificationChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelList = VchatCloundConfig.pushChannels
            if (channelList == null) return
            val size = channelList.size
            for (channelInfo in channelList) {
                if (channelInfo == null ||
                    channelInfo.channelId == null || channelInfo.channelName == null) continue
                val channelId = channelInfo.channelId
                val channelName = channelInfo.channelName
                createChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
            }
        }
    }

    // First configured channel, or the default push channel
    fun getChannelId(): String {
        // The default holds when the list is null or empty, or when its first entry is null or has
        // no id. Later entries are never consulted.
        var channelId = "channel_hertz_push_msg"
        val channelList = VchatCloundConfig.pushChannels
        if (channelList != null && channelList.isNotEmpty()) {
            channelList[0]?.let {
                if (it.channelId != null) {
                    channelId = it.channelId
                }
            }
        }
        return channelId
    }


    /**
     * 根据ID及名字创建channel
     */
    private fun createChannel(channelId: String?, channelName: String?, importance: Int) {
        // An id already registered with the system is left alone, so repeated calls neither
        // recreate nor change an existing channel. Any exception is printed and swallowed.
        try {
            val manager =
                DeviceInfo.getAppContext2().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            var hasExit = false
            val list = manager.notificationChannels

            if (list != null) {
                for (channel in list) {
                    if (channel != null && channelId == channel.id) {
                        hasExit = true
                        break
                    }
                }
            }
            if (!hasExit) {
                val channel = NotificationChannel(channelId, channelName, importance)
                // New channels show badges and request to bypass Do Not Disturb.
                channel.setShowBadge(true)
                channel.canShowBadge()
                // 通道可以绕过免打扰模式
                channel.setBypassDnd(true)
                manager.createNotificationChannel(channel)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
