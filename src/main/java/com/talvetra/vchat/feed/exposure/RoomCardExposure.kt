/*
 * Reports which room cards in a RecyclerView were shown, using ExposureTracker2's hooks.
 * exposeVisibleItems and resetAdapterData collect the adapter's roomList between cursorStart and
 * cursorEnd into exposureSet. clearCache then turns that set into a JSON list of ExposureEntityV2
 * and passes it to recordExposureLog. Every step uses the FEED_LISTS_LABEL_ROOMCARD_SHOW rule
 * type, and the tab and tabType given at construction label each record.
 */
package com.talvetra.vchat.feed.exposure

import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.base.ExposureTracker2
import com.talvetra.vchat.bb.common.constants.ExposureNewRuleType
import com.talvetra.vchat.bb.common.entity.ExposureEntityV2
import com.talvetra.vchat.bb.common.entity.RoomRecommendBean
import com.talvetra.vchat.bb.common.entity.RoomResourceBean
import com.talvetra.vchat.feed.adapter.FeedRoomAdapter
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.GsonUtils

class RoomCardExposure(
    view: RecyclerView?,
    private var tab: String,
    private var tabType: String
) : ExposureTracker2<RoomRecommendBean>(view) {

    override fun exposeVisibleItems() {
        // Items are collected and handed to exposeOrWait only when the end cursor advanced;
        // otherwise only a log line is written.
        if (tryAdvanceEndCursor(ExposureNewRuleType.FEED_LISTS_LABEL_ROOMCARD_SHOW, recyclerView)) {
            getLastVisiblePositions()
            exposeOrWait()
        } else {
            VLog.error(
                "exlognew",
                "MakeFriendExposure 不需要进行曝光,最后的游标大于当前滑动停止的index  "
                        + "exposureSet=" + exposureSet.size
            )
        }
    }

    override fun clearCache() {
        recordExposureLog(
            ExposureNewRuleType.FEED_LISTS_LABEL_ROOMCARD_SHOW,
            buildExposureJson(exposureSet)
        )

        VLog.error(
            "exlognew",
            ("exposureLogRightNow 调用曝光接口"
                    + " exposureSet=" + exposureSet.size + " exposureSetInfo=" + exposureSet.size + " "
                    + exposureSet)
        )
    }

    override fun resetAdapterData() {
        calculateValidEndCursor(ExposureNewRuleType.FEED_LISTS_LABEL_ROOMCARD_SHOW, recyclerView)
        getLastVisiblePositions()
    }

    // 将游标区间内的条目加入曝光池
    private fun getLastVisiblePositions() {
        // When the start is not behind the end there is nothing new to collect; the start is set
        // equal to the end.
        if (cursorStart >= cursorEnd) {
            cursorStart = cursorEnd
            return
        }
        val adapter = recyclerView?.adapter ?: return
        if (adapter is FeedRoomAdapter) {
            if (adapter.roomList.isNotEmpty()) {
                val roomResourceList = adapter.roomList
                val subList: MutableList<RoomRecommendBean> = ArrayList()
                // The range is inclusive, negative indices are skipped and the loop stops at the
                // list end.
                for (i in cursorStart..cursorEnd) {
                    if (i >= 0) {
                        if (i >= roomResourceList.size) break
                        roomResourceList[i]?.apply {
                            // Null entries are skipped by the safe call, so they are neither
                            // indexed nor added; e.g. start 2 and end 4 with a null at index 3
                            // adds rooms 2 and 4 with positions 2 and 4.
                            this.position = i
                            subList += (this)
                        }
                    }
                }
                exposureSet += (subList)
                cursorStart = cursorEnd
                // When no timer is needed, the log is flushed immediately.
                if (!needStartTimer()) {
                    flushExposureLog()
                }
                VLog.error(
                    "exlognew",
                    ("addExposureLog2Pool 停止了添加," +
                            "subListSize= " + subList.size + " detail=" + subList + " exposureSet=" + exposureSet.size)
                )
            }
        }
    }

    private fun buildExposureJson(exposureLogInfo: Set<RoomRecommendBean>?): String {
        var exposureInfo = ""
        if (exposureLogInfo != null && exposureLogInfo.isNotEmpty()) {
            val sortedSet: MutableList<ExposureEntityV2> = ArrayList()
            for (info in exposureLogInfo) {
                // Only RoomResourceBean resources are reported; any other resource type is
                // skipped.
                if (info.resource !is RoomResourceBean) {
                    continue
                }
                (info.resource as RoomResourceBean)?.apply {
                    // Rooms with a null or empty roomid are dropped.
                    roomid?.takeIf { it.isNotEmpty() }?.run {
                        // cardIndex is the stored list position as text, e.g. "4"; tabType goes
                        // into tab and tab goes into sub_tab.
                        sortedSet.add(
                            ExposureEntityV2(
                                null,
                                null,
                                roomId = this,
                                type = ExposureNewRuleType.FEED_LISTS_LABEL_ROOMCARD_SHOW.typeDesc,
                                cardIndex = info.position.toString(),
                                tab = tabType,
                                sub_tab = tab
                            )
                        )
                    }

                }

            }
            // sortedExposures is replaced by this batch, and it is emptied when no room qualified.
            sortedExposures.clear()
            sortedExposures.addAll(sortedSet)
            if (sortedSet.size > 0) {
                exposureInfo = GsonUtils.toJson(sortedSet)
            }
        }
        return exposureInfo
    }
}
