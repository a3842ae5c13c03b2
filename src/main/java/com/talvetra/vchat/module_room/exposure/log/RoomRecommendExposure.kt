/*
 * Reports recommended room cards that became visible as exposure JSON for one rule type and class1
 * value. exposeVisibleItems and resetAdapterData move the shared cursors and copy items between
 * cursorStart and cursorEnd from recommendList into exposureSet. The tracker then either flushes
 * at once or leaves it to the base tracker's timer. addExposureItems ignores the cursors and
 * flushes a given list directly. clearCache reports only items whose resource is a
 * RoomResourceBean with a room id.
 */
package com.talvetra.vchat.module_room.exposure.log

import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.base.ExposureTracker2
import com.talvetra.vchat.bb.common.constants.ExposureNewRuleType
import com.talvetra.vchat.bb.common.entity.ExposureEntityV2
import com.talvetra.vchat.bb.common.entity.RoomRecommendBean
import com.talvetra.vchat.bb.common.entity.RoomResourceBean
import com.talvetra.vchat.bb.common.widget.xrecyclerview.XRecyclerView
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.GsonUtils
import com.talvetra.vchat.module_room.adapter.RoomRecommendAdapter2

/**
 * 房间推荐卡片曝光上报工具类
 */
class RoomRecommendExposure(view: RecyclerView?, private val logType: ExposureNewRuleType,private val class1:String) : ExposureTracker2<RoomRecommendBean>(view) {

    companion object {
        private const val TAG="exlognew"
    }

    /**
     * Shared by every entry built afterwards, including items collected before it changed; only
     * addExposureItems sets it.
     */
    private var sourceTag:String?=null

    override fun exposeVisibleItems() {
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
    fun addExposureItems(list: List<RoomRecommendBean>,sourceTag: String?) {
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
        // Inside an XRecyclerView the real adapter is taken from the wrapper. Any adapter other
        // than RoomRecommendAdapter2 ends the pass without moving cursorStart.
        if (recyclerView is XRecyclerView && wrappedAdapter is XRecyclerView.WrappedAdapter) {//PullToRefresh中
            wrappedAdapter = wrappedAdapter.originalAdapter
        }
        val adapter = wrappedAdapter as? RoomRecommendAdapter2 ?: return
        // A null or empty recommendList also leaves cursorStart unchanged, so the next pass starts
        // from the same index.
        if (adapter.recommendList == null || adapter.recommendList.size <= 0) {
            return
        }
        val dataSet: List<RoomRecommendBean> = adapter.recommendList
        val subSet = arrayListOf<RoomRecommendBean>()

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
    private fun buildExposureJson(set: Set<RoomRecommendBean>?): String {
        var json = ""
        if (set != null && set.isNotEmpty()) {
            val exposureList = arrayListOf<ExposureEntityV2>()
            for (item in set) {
                val resource = item.resource
                // Items with a null or different resource type, or an empty roomid, are left out
                // of the JSON but stay in exposureSet.
                if (resource == null || resource !is RoomResourceBean) {
                    continue
                }
                if (TextUtils.isEmpty(resource.roomid)) {
                    continue
                }
                // userLabel is "1" only when the reason text equals the literal below, otherwise
                // empty. hasRedBag is "1" when redBagIcon is non-null and non-empty, otherwise
                // "0".
                exposureList.add(ExposureEntityV2(
                        class1 = class1,
                        recSource = sourceTag,
                        roomId = resource.roomid,
                        type = logType.typeDesc,
                        cardIndex = null,
                        userLabel = if (resource.reasonNew?.text == "好友分享") "1" else "",
                        hasRedBag = if (!(item.resource as? RoomResourceBean)?.redBagIcon.isNullOrEmpty()) "1" else "0"))
            }
            sortedExposures.clear()
            sortedExposures.addAll(exposureList)

            // If nothing survived the filters, the returned string stays empty rather than
            // becoming an empty JSON array.
            if (exposureList.size > 0) {
                json = GsonUtils.toJson(exposureList)
            }
        }
        return json
    }
}
