/*
 * Schedules one exact, wall-clock wake-up broadcast per intent; a repeating alarm is scheduled
 * again by the receiver each time it fires.
 */
package com.talvetra.alarmclock

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.format.DateUtils

object VchatAlarmManager {


    fun schedule(context: Context, startTime:Long, intent: Intent) {
        val alarmMgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // CANCEL_CURRENT replaces an earlier alarm whose request code and intent match, and
        // IMMUTABLE is added from API 23.
        var flags = PendingIntent.FLAG_CANCEL_CURRENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) flags = flags or PendingIntent.FLAG_IMMUTABLE
        // The "id" extra is the request code, defaulting to 0, so alarms that share an id replace
        // each other.
        val alarmIntent =
            PendingIntent.getBroadcast(context, intent.getIntExtra("id", 0), intent, flags)
        // repeating alarms are scheduled again by VchatAlarmReceiver
        val intervalMillis = intent.getLongExtra("intervalMillis", 0)
        alarmMgr.setExact(AlarmManager.RTC_WAKEUP, startTime, alarmIntent)
    }

    enum class RepeatMode(val internalTime:Long) {
            ONCE_ONLY(0L),
        /**
         * ONE_DAY is 86,400,000 ms.
         */
        ONE_DAY(DateUtils.DAY_IN_MILLIS)
    }

}
