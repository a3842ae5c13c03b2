/*
 * Reports group room list items that became visible as exposure JSON for one rule type and class1
 * value. exposeVisibleItems and resetAdapterData move the shared cursors, copy adapter items
 * between cursorStart and cursorEnd into exposureSet, then either flush at once or leave it to the
 * base tracker's timer. addExposureItems ignores the cursors and flushes a given list directly.
 * clearCache turns the set into JSON and passes it to recordExposureLog.
 */
package com.talvetra.vchat.module_room.exposure.log

import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.base.ExposureTracker2
import com.talvetra.vchat.bb.common.constants.ExposureNewRuleType
import com.talvetra.vchat.bb.common.entity.ExposureEntityV2
import com.talvetra.vchat.bb.common.entity.GroupRoomListUserBean
import com.talvetra.vchat.bb.common.widget.xrecyclerview.XRecyclerView
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.GsonUtils
import com.talvetra.vchat.module_room.adapter.GroupRoomListAdapter

/**
 * 房间列表曝光上报工具类
 */
class GroupRoomExposure(view: RecyclerView?, private val logType: ExposureNewRuleType,private val class1:String) : ExposureTracker2<GroupRoomListUserBean>(view) {

    companion object {
        private const val TAG="exlognew"
    }

    /**
     * One tag for the whole tracker: every entry built later, including items collected before it
     * was set, carries the latest value passed to addExposureItems.
     */
    private var sourceTag:String?=null

    override fun exposeVisibleItems() {
        // If the cursor does not advance, nothing is collected and neither a flush nor a wait
        // starts.
        if (tryAdvanceEndCursor(logType,recyclerView)) {
            addExposureLog2Pool()
            exposeOrWait()
        } else {
            VLog.error(TAG, "MakeFriendExposure 不需要进行曝光,最后的游标大于当前滑动停止的index  exposureSet=${exposureSet.size}")
        }
    }

    override fun clearCache() {
        recordExposureLog(logType,buildExposureJson(exposureSet))
        VLog.error(TAG, "exposureLogRightNow 调用曝光接口 exposureSet=${exposureSet.size} exposureSetInfo=${exposureSet.size} $exposureSet")
    }

    /**
     * @param sourceTag 曝光数据的来源标记，可为null
     */
    fun addExposureItems(list: List<GroupRoomListUserBean>, sourceTag: String?) {
        exposureSet.addAll(list)
        this.sourceTag=sourceTag
        flushExposureLog()
    }

    override fun resetAdapterData() {
        calculateValidEndCursor(logType,recyclerView)//主要是添加一部分副本到pool里面去等待曝光
        addExposureLog2Pool()
    }

    private fun addExposureLog2Pool() {
        if (cursorStart >= cursorEnd) {
            cursorStart=cursorEnd
            return
        }
        var wrappedAdapter = recyclerView?.adapter ?: return
        // Inside an XRecyclerView the list adapter sits behind a wrapper. Any adapter other than
        // GroupRoomListAdapter ends the pass without moving cursorStart.
        if (recyclerView is XRecyclerView && wrappedAdapter is XRecyclerView.WrappedAdapter) {//PullToRefresh中
            wrappedAdapter = wrappedAdapter.originalAdapter
        }
        val adapter = wrappedAdapter as? GroupRoomListAdapter ?: return
        if (adapter.getItems().size <= 0) {
            return
        }
        val dataSet: List<GroupRoomListUserBean> = adapter.getItems()
        val subSet = arrayListOf<GroupRoomListUserBean>()

        //收集游标区间内的条目，越界的下标跳过
        for (i in cursorStart..cursorEnd) {
            val item = dataSet.getOrNull(i)
            item?.let {
                subSet.add(it)
            }
        }
        exposureSet.addAll(subSet)
        cursorStart=cursorEnd
        //开启定时器，添加到副本池-》开始计时-》定时结束清理缓存
        if (!needStartTimer()) {//不需要定时器，添加到副本池-》定时结束清理缓存
            flushExposureLog()
        }
        VLog.error(TAG, "addExposureLog2Pool 停止了添加,subListSize= ${subSet.size} detail=$subSet exposureSet=${exposureSet.size}")
    }

    /**
     * 把曝光集合转换成上报用的json
     */
    private fun buildExposureJson(set: Set<GroupRoomListUserBean>?): String {
        var json = ""
        if (set != null && set.isNotEmpty()) {
            val exposureList = arrayListOf<ExposureEntityV2>()
            for (item in set) {
                // Items without a room id are left out of the report but stay in exposureSet.
                if (TextUtils.isEmpty(item.roomId)) {
                    continue
                }

                exposureList.add(ExposureEntityV2(
                        class1 = class1,
                        recSource = sourceTag,
                        roomId = item.roomId,
                        type = logType.typeDesc,
                        cardIndex = null
                ))
            }
            sortedExposures.clear()
            sortedExposures.addAll(exposureList)

            // If every item was skipped, the result is an empty string rather than an empty JSON
            // array.
            if (exposureList.size > 0) {
                json = GsonUtils.toJson(exposureList)
            }
        }
        return json
    }
}
