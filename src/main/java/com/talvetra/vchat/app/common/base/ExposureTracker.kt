/*
 * Tracks which RecyclerView items have been shown on screen and uploads exposure logs for them.
 * The scroll listener cancels any pending timer and calls the subclass's dispatchExposure once
 * scrolling goes idle. Subclasses use updateValidEndCursor to move cursorEnd past items that are
 * visible enough, then call scheduleExposure. That either flushes through onFlush right away or
 * arms an ExposureTimer to flush later. sendExposureLog posts the JSON through LogSender, then
 * moves cursorStart up to cursorEnd and empties exposureSet, so the cursors, exposureSet and the
 * timer are state shared by all these steps.
 */
package com.talvetra.vchat.app.common.base

import android.graphics.Rect
import android.text.TextUtils
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.common.primitives.Ints
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.app.common.api.response.ExposureLogResponse
import com.talvetra.vchat.bb.common.api.service.ExposureLogApi
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.constants.ExposureNewRuleType
import com.talvetra.vchat.bb.common.entity.ExposureEntity
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.NetworkUtil2
import com.talvetra.vchat.framework.util.TextFormatUtils
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Arrays
import java.util.Comparator
import java.util.LinkedHashSet
import java.util.TreeSet

/**
 * RecyclerView 的曝光统计与上报
 */
abstract class ExposureTracker<T>(var recyclerView: RecyclerView?) {
    /**
     * Position up to which items were already reported; it is set to cursorEnd after each send and
     * zeroed by clearCursors.
     */
    var cursorStart = 0

    /**
     * Highest position counted as exposed; only updateValidEndCursor raises it, and only
     * clearCursors lowers it (to 0).
     */
    var cursorEnd = 0
        private set


    var logSender: LogSender? = null

    var timer: ExposureTimer? = null

   /**
    * Items gathered since the last send, kept in insertion order; its size decides in needsTimer
    * whether to flush now or later.
    */
   val exposureSet: MutableSet<T> = LinkedHashSet()


    /**
     * Every scroll state change cancels the timer, so a delayed flush never fires while the list
     * moves; a new pass runs only once scrolling is idle.
     */
    val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            cancelTimer()
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                dispatchExposure()
            }
        }
    }

    fun start() {
        dispatchExposure()
    }

    abstract fun dispatchExposure()

    /**
     * 启动定时器
     * @param executable
     */
    private fun startTimer(executable: Executable) {
        // The timer is created lazily; cancelTimer nulls it, so the next start after a cancel gets
        // a new ExposureTimer.
        timer = timer ?: ExposureTimer()
        timer!!.startExposure(executable)
    }

    /**
     * Ordered by position; entities with equal positions compare as 0, so the set keeps only the
     * first one added for each position.
     */
    val exposureEntities: TreeSet<ExposureEntity> = TreeSet(EntryComparator())
    /**
     * Clears cursors, exposureSet and the timer but does not call onReset; callers such as
     * exposurePullRefresh call onReset themselves.
     */
    open fun reset() {
        clearCursors()
        cancelTimer()
    }

    abstract fun onReset()

    /**
     * 取消定时器
     */
    fun cancelTimer() {
        if (timer != null) {
            timer!!.cancelExposureTimer()
            timer = null
        }
    }

    fun clearCursors() {
        cursorStart = 0
        cursorEnd = 0
        exposureSet.clear()
    }

    /**
     * 立即上报曝光
     */
    open fun exposeNow() {
        // Cancelling first stops a pending timer from flushing the same batch a second time after
        // this call.
        cancelTimer()
        onFlush()
        VLog.error("exlognew", "exposureLogRightNow super class clear  cursorEnd = $cursorEnd cursorStart=$cursorStart  ")
    }

    /**
     * Subclass state is reset before the final flush, and exposureSet is cleared afterwards even
     * when sendExposureLog returned early without clearing it.
     */
    fun finish() {
        onReset()
        exposeNow()
        exposureSet.clear()
        cancelTimer()
    }

    abstract fun onFlush()

    /**
     * 调度曝光
     */
    fun scheduleExposure() {
        // For example, with an upload count of 50: 12 gathered items arm the timer, while 50 items
        // flush at once.
        if (needsTimer()) {
            VLog.error(
                "exlognew",
                "MakeFriendExposure 不满足,起个timer  exposureSet=" + exposureSet.size
            )
            startTimer(object : Executable {
                override fun execute() {
                    VLog.error("exlognew", "MakeFriendExposure 不满足,起个timer, 时间到auto 曝光")
                    exposeNow()
                }
            })
        } else {
            VLog.error("exlognew", "MakeFriendExposure 立即曝光  exposureSet=" + exposureSet.size)
            exposeNow()
        }
    }

    fun postRefreshTask() {
        // Removing first debounces: several calls within 500 ms leave only one pending run.
        ThreadPool.getMainHandler().remove(pullRefreshTask)
        ThreadPool.getMainHandler().postDelayed(pullRefreshTask, 500L)
    }

    /**
     * The runnable holds this tracker; release removes it from the main handler.
     */
    val pullRefreshTask = Runnable { exposurePullRefresh(this) }

    /**
     * Returns [last completely visible, last visible], or null without a RecyclerView or layout
     * manager. GridLayoutManager is checked before LinearLayoutManager, and both take the same
     * path. Any other layout manager yields [0, 0], which updateValidEndCursor rejects because
     * cursorEnd is never below 0.
     */
    private val lastVisiblePositions: IntArray?
        get() {
            if (recyclerView == null) {
                return null
            }
            val layoutManager = recyclerView!!.layoutManager ?: return null
            val lastVisibleItemPosition: Int
            val lastCompletelyVisibleItemPosition: Int
            if (layoutManager is GridLayoutManager) {
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                lastCompletelyVisibleItemPosition =
                    layoutManager.findLastCompletelyVisibleItemPosition()
            } else if (layoutManager is LinearLayoutManager) {
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                lastCompletelyVisibleItemPosition =
                    layoutManager.findLastCompletelyVisibleItemPosition()
            } else if (layoutManager is StaggeredGridLayoutManager) {
                // Staggered grids report one position per span; the largest is used, e.g. spans
                // [7, 9] give 9.
                val lastVisiblePositions = layoutManager.findLastVisibleItemPositions(null)
                lastVisibleItemPosition =
                    Ints.max(*Arrays.copyOf(lastVisiblePositions, lastVisiblePositions.size))
                val lastCompletelyVisiblePositions =
                    layoutManager.findLastCompletelyVisibleItemPositions(null)
                lastCompletelyVisibleItemPosition =
                    Ints.max(*Arrays.copyOf(lastCompletelyVisiblePositions, lastCompletelyVisiblePositions.size))
            } else {
                lastCompletelyVisibleItemPosition = 0
                lastVisibleItemPosition = 0
            }
            VLog.error("exlognew", "lastVisibleItemPosition-->$lastVisibleItemPosition")
            VLog.error(
                "exlognew",
                "lastCompletelyVisibleItemPosition-->$lastCompletelyVisibleItemPosition"
            )
            return intArrayOf(lastCompletelyVisibleItemPosition, lastVisibleItemPosition)
        }

    /**
     * 更新最后一个有效截至Position
     *
     * @return true，可以曝光. false, 不满足可以曝光条件
     */
    open fun updateValidEndCursor(newRuleType: ExposureNewRuleType, view: RecyclerView?): Boolean {
        // A null result (no view or layout manager) means nothing can be counted.
        val pairs =
            lastVisiblePositions ?: return false
        var newReady = false
        if (pairs.size >= 2) {
            var cursor = pairs[0]
            val last = pairs[1]
            // Nothing is visible beyond what was already counted, so there is nothing new to
            // expose.
            if (last <= cursorEnd) {
                return false
            }

            // Share of an item's height (or width) that must be visible: 0.35 for feed, 2/3 for
            // the room types and 0.01 otherwise. A 300 px tall item under 2/3 needs at least 200
            // px showing.
            var dispatch = 1f / 3 * 2
            when (newRuleType) {
                ExposureNewRuleType.FEED_TYPE -> dispatch = 0.35f
                ExposureNewRuleType.ROOM_TYPE, ExposureNewRuleType.ALL_ROOM_TYPE, ExposureNewRuleType.ROOM_CITY_CARD_SHOW, ExposureNewRuleType.DIAN_DIAN_LIST_TYPE -> dispatch = 1f / 3 * 2
                else -> dispatch = 0.01f
            }
            var i: Int
            val rect = Rect()
            val layoutManager = view?.layoutManager ?: return false
            // The scan starts after the last fully visible item. Each partly visible item that
            // meets the threshold adds one to cursor. With cursor 5 and last 7, if items 6 and 7
            // both qualify, cursor ends at 7.
            i = cursor + 1
            while (i <= last) {
                // A position without a laid-out view aborts with false and leaves cursorEnd
                // unchanged.
                val lastView = layoutManager.findViewByPosition(i) ?: return false
                if (lastView.getLocalVisibleRect(rect)) {
                    if (getOrientation(view) == RecyclerView.VERTICAL) {
                        val lastH = lastView.height
                        val currentH = Math.abs(rect.top - rect.bottom).toFloat()
                        val error = dispatch * lastH
                        if (currentH >= error) {
                            cursor++
                        }
                    } else {
                        val lastW = lastView.width
                        val currentW = Math.abs(rect.left - rect.right).toFloat()
                        val error = dispatch * lastW
                        if (currentW >= error) {
                            cursor++
                        }
                    }
                } else {
                    // A view with no visible part ends the scan at that position.
                    break
                }
                i++
            }
            // Equality also counts as ready, so cursorEnd 7 with cursor 7 still returns true.
            if (cursorEnd <= cursor) {
                newReady = true
                cursorEnd = cursor
            }
            VLog.error("exlognew", "calculateValidEndCursor   cursorEnd = $cursorEnd cursorStart=$cursorStart ")
        }
        return newReady
    }


    /**
     * Only LinearLayoutManager and its subclasses report an orientation; staggered grids, other
     * managers and a null view are treated as vertical.
     */
    private fun getOrientation(recyclerView: RecyclerView?): Int {
        val orientation: Int
        if (recyclerView != null) {
            val layoutManager = recyclerView.layoutManager
            orientation =
                if (layoutManager != null && layoutManager is LinearLayoutManager) {
                    layoutManager.orientation
                } else {
                    RecyclerView.VERTICAL
                }
        } else {
            orientation = RecyclerView.VERTICAL
        }
        return orientation
    }

    /**
     * view 不为空时，更新最后一个有效的截至位置
     *
     * @param newRuleType
     * @param view
     */
    fun updateValidEndCursorIfVisible(newRuleType: ExposureNewRuleType, view: RecyclerView?): Boolean {
        // Holds updateValidEndCursor's result; it stays false when view is null.
        var needTimer = false
        if (view != null) {
            needTimer = updateValidEndCursor(newRuleType, view)
        }
        return needTimer
    }

    /**
     * @return true 需要启动timer, 否则立即曝光
     */
    fun needsTimer(): Boolean {
        VLog.error(
            "exlognew",
            "needStartTimer   cursorEnd = " + cursorEnd + " cursorStart=" + cursorStart + " set.size=" + exposureSet.size
        )
        // Below the upload count a timer is wanted; at or above it the batch is flushed at once.
        return exposureSet.size < maxExposureCount
    }

    fun sendExposureLog(
        ruleType: ExposureNewRuleType,
        logJson: String,
        recommendType: String = ""
    ) {
        // An empty payload or no network returns before the cursors or exposureSet change, so
        // gathered items remain for a later attempt.
        if (TextUtils.isEmpty(logJson)) {
            return
        }
        if (!NetworkUtil2.isNetworkAvailable()) {
            return
        }
        if (logSender == null) {
            logSender = LogSender()
        }
        if (TextFormatUtils.isBlank(recommendType)) {
            logSender!!.postExposureLog(ruleType, logJson)
        } else {
            logSender!!.postExposureLog(ruleType, logJson, recommendType)
        }
        // The cursors advance as soon as the request is started, without waiting for its response.
        cursorStart = cursorEnd
        exposureSet.clear()
    }

    /**
     * Falls back to 50 when the config flag is set or the configured count is 0.
     */
    private val maxExposureCount: Int
        get() = if (VchatCloundConfig.isVoiceIdentityNull || VchatCloundConfig.viewlogUploadCount == 0) 50 else VchatCloundConfig.viewlogUploadCount

    /**
     * 释放
     */
    open fun release() {
        // Afterwards recyclerView is null, so lastVisiblePositions returns null and
        // updateValidEndCursor returns false.
        reset()
        exposureSet.clear()
        exposureEntities.clear()
        ThreadPool.getMainHandler().remove(pullRefreshTask)
        logSender = null
        timer = null
        recyclerView = null
    }

    class EntryComparator : Comparator<ExposureEntity?> {
        override fun compare(o1: ExposureEntity?, o2: ExposureEntity?): Int {
            return compareByPosition(o1, o2)
        }

        private fun compareByPosition(o1: ExposureEntity?, o2: ExposureEntity?): Int {
            // A null entity compares equal to anything.
            return if (o1 != null && o2 != null) o1.position - o2.position else 0
        }
    }

    class LogSender {
        private var logApi: ExposureLogApi? = null

        /**
         * The service is created on first access and reused for this LogSender.
         */
        val api: ExposureLogApi
            get() {
                if (logApi == null) {
                    logApi = ServiceLocator.instance.createDefaultService(
                        ExposureLogApi::class.java
                    )
                }
                return logApi!!
            }

        fun postExposureLog(
            ruleType: ExposureNewRuleType,
            logJson: String,
            recommendType: String = ""
        ) {
            VLog.error("exlognew", "vchatExposureLog logJson = $logJson")
            val logWatcher = LogObserver()
            // A non-blank recommendType selects the recommend endpoint; both requests run on the
            // io scheduler and deliver results on the main thread.
            if (!TextFormatUtils.isBlank(recommendType)) {
                api.uploadViewLogWithRecommend(
                    ruleType.typeDesc,
                    recommendType,
                    logJson
                ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(logWatcher)
            } else {
                api.uploadViewLog(ruleType.typeDesc, logJson).subscribeOn(Schedulers.io())
                    .observeOn(
                        AndroidSchedulers.mainThread()
                    ).subscribe(logWatcher)
            }
        }

        /**
         * Every callback is empty, so responses and errors have no effect on tracker state.
         */
        private class LogObserver : Observer<VchatResponse<ExposureLogResponse>> {
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(t: VchatResponse<ExposureLogResponse>) {
                handleResponse(t)
            }

            private fun handleResponse(response: VchatResponse<ExposureLogResponse>) {}
            override fun onError(e: Throwable) {}
            override fun onComplete() {}
        }
    }

    companion object {
        /**
         * Order matters: the old batch is flushed first, then cursors, set and timer are cleared
         * and the subclass resets. With exposureSet just emptied, scheduleExposure arms the timer
         * for any positive upload count.
         */
        private fun exposurePullRefresh(tracker: ExposureTracker<*>) {
            VLog.error("exlognew", "exposurePullRefresh 原来有数据 exposureSet =" + tracker.exposureSet.size)
            tracker.exposeNow()
            tracker.reset()
            tracker.onReset()
            tracker.scheduleExposure()
        }
    }
}
