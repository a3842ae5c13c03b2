/*
 * Keeps two kinds of recharge prompt state: a one-shot 30 second timer whose end shows up as a
 * flag, and a cap of five prompts per rolling 24 hour window kept in PreferenceCache.
 * startCountdown clears the flag and replaces any running timer. It sets the flag again only after
 * the callback has run on the main thread. checkAndShowRecharge reads and updates the stored
 * window start and count, posts a RoomResumeEvent and reports through its callback whether a
 * prompt may be shown.
 */
package com.talvetra.vchat.module_room

import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.module_room.eventcenter.event.RoomResumeEvent
import com.meldatra.login.api.AccountHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds a 30 second countdown and a daily cap on recharge prompts, stored in preferences under
 * keys suffixed with the user id.
 */
object RechargeCountdownUtil {
    private var countdownJob: Job? = null
    private var countdownFinished = false
    /**
     * Both keys are built once, when the object is first used, so they carry the user id that is
     * current at that moment.
     */
    private var rechargeTimestampKey = "sp_key_for_recharge_timestamp_${AccountHelper.getSelfUserId()}"
    private var rechargeCountKey = "sp_key_for_recharge_unit_count${AccountHelper.getSelfUserId()}"

    fun startCountdown(timeOut: () -> Unit) {
        setCountdownFinished(false)
        VLog.error("RechargeCountdownUtil","start")
        // Only one timer runs at a time; a restart cancels the old job so its callback never
        // fires.
        if (countdownJob?.isActive == true) {
            countdownJob?.cancel()
            VLog.error("RechargeCountdownUtil","cancel")
        }
        countdownJob = GlobalScope.launch {
            delay(30000)
            // The callback runs on the main thread, and the flag turns true only after it returns.
            withContext(Dispatchers.Main) {
                timeOut()
                setCountdownFinished(true)
                VLog.error("RechargeCountdownUtil","end")
            }
        }
    }

    // 设置倒计时结束标志
    fun setCountdownFinished(finished: Boolean) {
        countdownFinished = finished
    }

    // 检查倒计时是否结束
    fun isCountdownFinished(): Boolean {
        return countdownFinished
    }

    private fun saveRechargeTimestamp() {
        PreferenceCache.getInstance().put(rechargeTimestampKey, System.currentTimeMillis())
    }

    private fun getRechargeTimestamp(): Long = PreferenceCache.getInstance()[rechargeTimestampKey, 0L] as Long

    private fun incrementRechargeCount() {
        val count = getRechargeCount()
        PreferenceCache.getInstance().put(rechargeCountKey, count + 1)
    }

    private fun resetRechargeCount() {
        val count = 0
        PreferenceCache.getInstance().put(rechargeCountKey, count)
    }

    private fun getRechargeCount(): Int = PreferenceCache.getInstance()[rechargeCountKey, 0] as Int

    fun checkAndShowRecharge(needShow: (Boolean) -> Unit) {
        when {
            0L == getRechargeTimestamp() -> {
                saveRechargeTimestamp()
                incrementRechargeCount()
                EventBusUtil.postEvent(RoomResumeEvent())
                needShow(true)
            }
            // The window is 86,400,000 ms counted from the first prompt in it, not a calendar day.
            // Once it has passed, a new window starts with the count back at 1.
            System.currentTimeMillis() - getRechargeTimestamp() >= 24 * 60 * 60 * 1000 -> {
                saveRechargeTimestamp()
                resetRechargeCount()
                incrementRechargeCount()
                EventBusUtil.postEvent(RoomResumeEvent())
                needShow(true)
            }
            else -> {
                val rechargeCount = getRechargeCount()
                // Counts 1 to 4 are let through, so a window allows at most five prompts: the call
                // that opens it plus four more. After that the count stays at 5, needShow gets
                // false and no event is posted.
                if (rechargeCount < 5) {
                    incrementRechargeCount()
                    EventBusUtil.postEvent(RoomResumeEvent())
                    needShow(true)
                } else {
                    needShow(false)
                }
            }
        }
    }
}
