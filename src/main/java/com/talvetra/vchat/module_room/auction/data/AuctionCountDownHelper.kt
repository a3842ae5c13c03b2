/*
 * Runs one shared countdown on a background coroutine, sending each remaining second to a counter
 * on the main thread and then asking a data source to refresh. Starting a new countdown cancels
 * the running one. A separate method works out the starting seconds from server info.
 */
package com.talvetra.vchat.module_room.auction.data

import com.talvetra.vchat.roomlink.room.entity.AuctionCountDownInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AuctionCountDownHelper {
    private var countDownJob: Job? = null
    @JvmStatic
    val auctionJob: Job? get() = countDownJob

    //总共多少秒，每一秒的回调， 倒数结束
    fun auctionCountDownStart(totalTime: Int, countDownTime: RoomAuctionCounter?, countDownEnd: RoomAuctionDataSource?) {
        if (totalTime <= 0) return
        // 如果之前的任务还未完成，会把之前的任务取消
        countDownJob?.let {
            if (it.isActive) {
                it.cancel()
            }
        }
        //倒计时开始
        countDownJob = GlobalScope.launch {
            // Runs totalTime + 1 ticks, so a totalTime of 3 reports 3, 2, 1, 0, each after a
            // one-second delay.
            repeat(totalTime + 1) {
                //倒数一秒
                delay(1000L)
                withContext(Dispatchers.Main) {
                    countDownTime?.setIndex(totalTime - it)
                }
            }
            withContext(Dispatchers.Main) {
                countDownEnd?.refresh()
            }
            auctionJob?.cancel()
        }
    }

    /**
     * 根据后台下发知道倒计时剩余多少秒
     */
    fun getRemainingSeconds(info: AuctionCountDownInfo?): Int {
        if (info == null) return 0
        if (!info.active) return 0
        // endTime is in seconds. If endTime is 10 s ahead and duration is 5, the result is clamped
        // to 5.
        val remain = ((info.endTime * 1000L) - System.currentTimeMillis()) / 1000
        return when {
            remain > info.duration -> info.duration
            remain.toInt() <= 0 -> 0
            else -> remain.toInt()
        }
    }
}
