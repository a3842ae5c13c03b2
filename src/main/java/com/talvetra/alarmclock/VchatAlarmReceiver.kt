/*
 * On each alarm broadcast, reschedules the same intent for now plus its intervalMillis extra when
 * that extra is nonzero.
 */
package com.talvetra.alarmclock

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class VchatAlarmReceiver: BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
     val interval = intent?.getLongExtra("intervalMillis", 0)
        if(interval?.equals(0L) != true){
            VchatAlarmManager.schedule(context!!, System.currentTimeMillis() + interval!!, intent!!)
        }
    }
}
