/*
 * Shows a login reminder with a badge to logged-out users while the app is in the background. It
 * does this at most once per day in the 9 o'clock hour and once in the 19 o'clock hour. Start and
 * stop delete the not-login channel and forward to BadgeUpdateAlarm. onTimeTick runs the checks,
 * stores the last slot that fired in PreferenceCache so repeated ticks in that hour do nothing,
 * and posts the notification to the main thread.
 */
package com.talvetra.vchat.app

import android.app.NotificationManager
import android.content.Context
import com.talvetra.mmdns.MomoMainThreadExecutor
import com.talvetra.vchat.app.common.ActivityTracker
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.chat.common.util.NotificationUtils
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.push.NotificationHelper
import com.meldatra.login.api.AccountHelper
import java.util.Calendar

/**
 * 角标管理器
 */
object BadgeUpdateScheduler {

    fun startBadgeUpdate() {
        NotificationHelper.deleteNotLoginChannel()
        BadgeUpdateAlarm.startAlarm(DeviceInfo.getAppContext2())
    }

    /**
     * 停止角标更新
     */
    fun stopBadgeUpdate() {
        NotificationHelper.deleteNotLoginChannel()
        // stopAlarm logs the same "close" message, so each stop writes it twice.
        VLog.error("BadgeUpdateAlarm", "close")
        BadgeUpdateAlarm.stopAlarm(DeviceInfo.getAppContext2())
    }

    fun onTimeTick(context: Context, isOnStart: Boolean) {
        // Reminders only go to logged-out users, and only while the app is in the
        // background.
        if (AccountHelper.isLogin()) {
            return
        }
        if (!ActivityTracker.isInBackground) {
            return
        }
        val today = Calendar.getInstance()
        today.timeInMillis = System.currentTimeMillis()
        val hour = today[Calendar.HOUR_OF_DAY]
        // Despite its name, this holds the day of the year (1–366), so year plus this value is
        // distinct for each calendar day.
        val dayInMonth = today[Calendar.DAY_OF_YEAR]
        val year = today[Calendar.YEAR]
        // 9点和19点各只提醒一次
        if (hour == 9 || hour == 19) {
            // The key has the form "year:dayOfYear:hour", for example ending in ":45:19" for the
            // 19 o'clock hour of day 45. A match means this slot has already fired.
            if (PreferenceCache.getInstance().get("work_for_badge_update_handle_event", "") != "$year:$dayInMonth:$hour") {
                MomoMainThreadExecutor.post(Runnable { showBadgeNotification(context, isOnStart) })
                // The key is saved right after posting, before the notification appears, so the
                // slot counts as done even if showing it fails.
                PreferenceCache.getInstance().put("work_for_badge_update_handle_event", "$year:$dayInMonth:$hour")
            }
        }
        VLog.error("BadgeUpdateAlarm", "时间更新 - $isOnStart - $hour")
    }

    //显示推送
    private fun showBadgeNotification(context: Context, isStart: Boolean) {
        val notification = NotificationHelper.createLoginNotification(1, "今日缘分来临，点击即可查看", "今日缘分来临，点击即可查看")
        val notificationManager = DeviceInfo.getAppContext2().getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        // The post-increment gives each reminder a new id, so earlier reminders are not replaced.
        // If the service is unavailable nothing is posted, yet the badge is still set.
        notificationManager?.notify(NotificationHelper.notificationId++, notification)
        NotificationUtils.setBadgeCount(context, 1, notification)
        VLog.error("BadgeUpdateAlarm", "角标更新 - $isStart - $notification")
    }
}
