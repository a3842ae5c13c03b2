/*
 * Reports which punch-card topic labels in a RecyclerView were shown, as one shared tracker
 * object. It starts with no view, so dispatchExposure does nothing until recyclerView is assigned.
 * Scroll settling and resets both collect the adapter's punchCards between cursorStart and
 * cursorEnd into exposureSet under FEED_TYPE_4_LABLE_RECOMMEND, and onFlush sends them as JSON
 * holding label id and position. release and getLastVisiblePositions both drop the view, sender,
 * timer and collected data; the latter also removes pullRefreshTask from the main handler.
 */
package com.talvetra.vchat.feed.exposure

import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.talvetra.vchat.app.common.base.ExposureTracker
import com.talvetra.vchat.bb.common.constants.ExposureNewRuleType
import com.talvetra.vchat.bb.common.entity.ExposureEntity
import com.talvetra.vchat.bb.common.entity.feed.FeedPunchCardInfo
import com.talvetra.vchat.feed.adapter.PunchCardAdapter
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.thread.ThreadPool

/**
 * 打卡动态话题标签
 * @desc   曝光类
 */
object PunchCardExposure : ExposureTracker<FeedPunchCardInfo>(null) {

    override fun dispatchExposure() {
        // The singleton is built with a null view, so calls made before a view is attached are
        // ignored.
        if (recyclerView == null) return
        if (updateValidEndCursorIfVisible(ExposureNewRuleType.FEED_TYPE_4_LABLE_RECOMMEND, recyclerView)) {
            getMaxExposureCount()
            scheduleExposure()
        } else {
            VLog.error(
                "exlognew",
                ("MakeFriendExposure 不需要进行曝光,最后的游标大于当前滑动停止的index  "
                        + "exposureSet=" + exposureSet.size)
            )
        }
    }


    override fun onFlush() {
        sendExposureLog(
            ExposureNewRuleType.FEED_TYPE_4_LABLE_RECOMMEND,
            buildExposureJson(exposureSet)
        )

        VLog.error(
            "exlognew",
            ("exposureLogRightNow 调用曝光接口"
                    + " exposureSet=" + exposureSet.size + " exposureSetInfo=" + exposureSet.size + " "
                    + exposureSet)
        )
    }

    override fun onReset() {
        updateValidEndCursor(ExposureNewRuleType.FEED_TYPE_4_LABLE_RECOMMEND, recyclerView)
        getMaxExposureCount()
    }

    // 将游标区间内的条目加入曝光池
    private fun getMaxExposureCount() {
        // When the start is not behind the end there is nothing new; the start is set equal to the
        // end.
        if (cursorStart >= cursorEnd) {
            cursorStart = cursorEnd
            return
        }
        val adapter = recyclerView?.adapter ?: return
        if (adapter is PunchCardAdapter) {
            if (adapter.punchCards?.isNotEmpty() == true) {
                val roomResourceList = adapter.punchCards
                val subList: MutableList<FeedPunchCardInfo> = ArrayList()
                // The range is inclusive, negative indices are skipped and the loop stops at the
                // list size; e.g. start 0 and end 2 with ten cards adds cards 0, 1 and 2.
                for (i in cursorStart..cursorEnd) {
                    if (i >= 0) {
                        if (i >= roomResourceList.size) break
                        val recommendInfo = roomResourceList[i]
                        recommendInfo?.apply {
                            // The index is written onto the card so the JSON keeps its list
                            // position.
                            position = i
                        }
                        subList += recommendInfo
                    }
                }
                exposureSet += (subList)
                // The next collection begins at the last collected index.
                cursorStart = cursorEnd

                if (!needsTimer()) {
                    exposeNow()
                }
                VLog.error(
                    "exlognew",
                    ("addExposureLog2Pool 停止了添加," +
                            "subListSize= " + subList.size + " detail=" + subList + " exposureSet=" + exposureSet.size)
                )
            }
        }
    }


    private fun buildExposureJson(exposureLogInfo: Set<FeedPunchCardInfo>?): String {
        exposureLogInfo ?: return ""
        if (exposureLogInfo.isNotEmpty()) {
            val sortedSet: MutableList<ExposureEntity> = ArrayList()
            for (info in exposureLogInfo) {
                // Only cards with a non-empty labelid are reported, and the label id becomes
                // viewid.
                if (!TextUtils.isEmpty(info.labelid)) {
                    val exposureEntity = ExposureEntity()
                    exposureEntity.position = info.position
                    exposureEntity.viewid = info.labelid
                    sortedSet.add(exposureEntity)
                }
            }
            // exposureEntities is replaced by this batch, even when it ends up empty.
            exposureEntities.clear()
            exposureEntities.addAll(sortedSet)
            if (sortedSet.size > 0) {
                return Gson().toJson(sortedSet)
            }
        }
        return ""
    }

    override fun release() {
        // Because the object is a singleton, this state outlives any one screen until it is
        // cleared here.
        reset()
        exposureSet.clear()
        exposureEntities.clear()
        logSender = null
        timer = null
        recyclerView = null
    }

    fun getLastVisiblePositions() {
        reset()
        exposureSet.clear()
        exposureEntities.clear()
        // Unlike release, this also removes any pending pullRefreshTask from the main handler.
        ThreadPool.getMainHandler().remove(pullRefreshTask)
        logSender = null
        timer = null
        recyclerView = null
    }
}
