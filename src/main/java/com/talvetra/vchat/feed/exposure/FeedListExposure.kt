/*
 * Tracks which feed items in a RecyclerView have been shown and reports them as an exposure log.
 * When scrolling settles, dispatchExposure asks the base tracker to move the end cursor, copies
 * the adapter's items between cursorStart and cursorEnd into exposureSet and schedules a report;
 * onReset does the same after recomputing the cursor. onFlush turns the collected set into a JSON
 * array of ExposureEntity and sends it under ruleType, or under FEED_TYPE when none was given. The
 * cursor itself is always computed under FEED_TYPE, whatever ruleType is.
 */
package com.talvetra.vchat.feed.exposure

import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.talvetra.vchat.app.common.base.ExposureTracker
import com.talvetra.vchat.bb.common.constants.ExposureNewRuleType
import com.talvetra.vchat.bb.common.entity.ExposureEntity
import com.talvetra.vchat.bb.common.entity.feed.FeedInfo
import com.talvetra.vchat.feed.adapter.FeedListAdapter
import com.talvetra.vchat.framework.log.VLog

class FeedListExposure(
    view: RecyclerView?,
    private val ruleType: ExposureNewRuleType?
) :
    ExposureTracker<FeedInfo>(view) {

    override fun dispatchExposure() {
        // Items are collected only when the base tracker reports that the end cursor moved;
        // otherwise nothing is added and only a log line is written.
        if (updateValidEndCursorIfVisible(ExposureNewRuleType.FEED_TYPE, recyclerView)) {
            getLastVisiblePositions()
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
        if (ruleType == null) {
            // A null ruleType falls back to FEED_TYPE as the log type.
            sendExposureLog(
                ExposureNewRuleType.FEED_TYPE,
                buildExposureJson(exposureSet)
            )
        } else {
            sendExposureLog(
                ruleType,
                buildExposureJson(exposureSet)
            )
        }

        VLog.error(
            "exlognew",
            ("exposureLogRightNow 调用曝光接口"
                    + " exposureSet=" + exposureSet.size + " exposureSetInfo=" + exposureSet.size + " "
                    + exposureSet)
        )
    }

    override fun onReset() {
        updateValidEndCursor(ExposureNewRuleType.FEED_TYPE, recyclerView)
        getLastVisiblePositions()
    }

    // 将游标区间内的条目加入曝光池
    private fun getLastVisiblePositions() {
        // When the start has caught up with the end there is nothing new to add, and the start is
        // pinned to the end so it never runs ahead.
        if (cursorStart >= cursorEnd) {
            cursorStart = cursorEnd
            return
        }
        val adapter = recyclerView?.adapter ?: return
        if (adapter is FeedListAdapter) {
            if (adapter.feedList?.isNotEmpty() == true) {
                val roomResourceList = adapter.feedList
                val subList: MutableList<FeedInfo> = ArrayList()
                // The range is inclusive at both ends, negative indices are skipped and the loop
                // stops at the list end; e.g. start 3 and end 6 over five items adds indices 3 and
                // 4.
                for (i in cursorStart..cursorEnd) {
                    if (i >= 0) {
                        if (i >= roomResourceList.size) break
                        val recommendInfo = roomResourceList[i]
                        recommendInfo?.resource?.apply {
                            // The adapter index is stored on the resource so buildExposureJson can
                            // report it later.
                            position = i
                        }
                        subList += recommendInfo
                    }
                }
                exposureSet += (subList)
                // Moving the start to the end makes the next pass begin at the last collected
                // index.
                cursorStart = cursorEnd

                // When no timer is needed, the pool is reported at once instead of waiting.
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


    private fun buildExposureJson(exposureLogInfo: Set<FeedInfo>?): String {
        var exposureInfo = ""
        if (exposureLogInfo == null) return ""
        if (exposureLogInfo.isNotEmpty()) {
            val sortedSet: MutableList<ExposureEntity> = ArrayList()
            for (info in exposureLogInfo) {
                val feedResource = info.resource
                // Items without a feed id are left out of the report.
                if (feedResource?.feedid?.isNotEmpty() == true) {
                    val exposureEntity = ExposureEntity()
                    exposureEntity.ownerid = feedResource?.owner?.userid
                    // A missing position is sent as 0.
                    exposureEntity.position = if (feedResource?.position == null) 0 else feedResource?.position!!
                    exposureEntity.viewid = feedResource?.feedid
                    if (feedResource?.audio != null) {
                        exposureEntity.type = "sound"
                    }
                    exposureEntity.traceid = feedResource?.traceid
                    exposureEntity.ext = feedResource?.ext
                    if (feedResource?.inRoom == true) {
                        exposureEntity.userInRoom = "1"
                    }
                    sortedSet.add(exposureEntity)
                }

            }
            // exposureEntities is replaced by this batch, and it is emptied even when no item
            // qualified.
            exposureEntities.clear()
            exposureEntities.addAll(sortedSet)
            if (sortedSet.size > 0) {
                // When no item qualified, the empty initial value is returned.
                exposureInfo = Gson().toJson(sortedSet)
            }
        }
        return exposureInfo
    }

}
