/*
 * Collects the room recommendation cards a RecyclerView has shown and reports them as exposure
 * logs under the ROOM_CITY_CARD_SHOW rule. exposeVisibleItems and resetAdapterData first move
 * cursorEnd using the base class's tryAdvanceEndCursor or calculateValidEndCursor. Then
 * getLastVisiblePositions copies the items from cursorStart to cursorEnd into exposureSet and
 * moves cursorStart up. clearCache turns exposureSet into JSON through buildExposureJson and hands
 * it to recordExposureLog. The cursors, exposureSet, sortedExposures and recyclerView all come
 * from ExposureTracker2 and are shared with it.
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
import com.talvetra.vchat.module_room.adapter.RoomRecommendAdapter
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class CityWideExposureTracker(view: RecyclerView?):ExposureTracker2<RoomRecommendBean>(view) {
    override fun exposeVisibleItems() {
        // When PatchProxy reports the call as supported, the method ends here; every method in
        // this class opens with the same check, each with its own id.
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 47837, arrayOf(), Void.TYPE).isSupported) {
            return
        }
        // When tryAdvanceEndCursor returns false, nothing is collected and exposeOrWait is not
        // reached; only a log line is written.
        if (tryAdvanceEndCursor(ExposureNewRuleType.ROOM_CITY_CARD_SHOW, recyclerView)){
            getLastVisiblePositions()
            exposeOrWait()
        }else {
            VLog.error("exlognew", "MakeFriendExposure 不需要进行曝光,最后的游标大于当前滑动停止的index  exposureSet=" + exposureSet.size)
        }
    }

    override fun clearCache() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 47838, arrayOf(), Void.TYPE).isSupported) {
            return
        }
        // The JSON stays an empty string when exposureSet is empty or none of its entries has a
        // RoomResourceBean with a room id.
        recordExposureLog(ExposureNewRuleType.ROOM_CITY_CARD_SHOW, buildExposureJson(exposureSet))
        VLog.error("exlognew", "exposureLogRightNow 调用曝光接口 exposureSet=" + exposureSet.size + " exposureSetInfo=" + exposureSet.size + " "  + exposureSet)
    }

    override fun resetAdapterData() {
        if (PatchProxy.proxy(arrayOf(), this,changeQuickRedirect, false, 47839, arrayOf(), Void.TYPE).isSupported) {
            return
        }
        // cursorEnd must be recomputed first, because getLastVisiblePositions reads it to bound
        // the range it collects.
        calculateValidEndCursor(ExposureNewRuleType.ROOM_CITY_CARD_SHOW, recyclerView)
        getLastVisiblePositions()
    }

    private fun getLastVisiblePositions() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 47840, arrayOf(), Void.TYPE).isSupported) {
            return
        }
        // An empty or reversed range collects nothing; cursorStart is set back to cursorEnd so the
        // next range starts from there.
        if (cursorStart>=cursorEnd){
            cursorStart = cursorEnd
            return
        }
        val adapter = recyclerView?.adapter ?: return
        // Only a RoomRecommendAdapter wrapped by XRecyclerView is read; any other adapter leaves
        // the cursors untouched.
        if (adapter is XRecyclerView.WrappedAdapter) {
            val eventAdapter = adapter.originalAdapter
            if (eventAdapter is RoomRecommendAdapter) {
                if (eventAdapter.recommendations.size > 0) {
                    val allRecommendations = eventAdapter.recommendations
                    // 生成当前屏幕可见item的position区间队列
                    val subList = mutableListOf<RoomRecommendBean>()
                    // The range is inclusive at both ends: with cursorStart 3 and cursorEnd 6,
                    // positions 3, 4, 5 and 6 are read, and indexes outside the list are skipped.
                    var cursor = cursorStart
                    while (cursor <= cursorEnd) {
                        val originPos = cursor++
                        if (originPos < 0 || originPos >= allRecommendations.size) continue
                        val recommendBean = allRecommendations[originPos]
                        recommendBean?.let {
                            // The list index is stored on the bean, and buildExposureJson later
                            // writes it as cardIndex.
                            it.position = originPos
                            subList.add(it)
                        }
                    }
                    exposureSet.addAll(subList)
                    // Marks everything up to cursorEnd as collected, so the next pass starts from
                    // this point.
                    cursorStart = cursorEnd
                    // When needStartTimer returns false, the collected items are flushed right
                    // away; otherwise nothing is flushed here.
                    if (!needStartTimer()){
                        flushExposureLog()
                    }
                    VLog.error("exlognew", "addExposureLog2Pool 停止了添加,subListSize= " + subList.size + " detail=" + subList + " exposureSet=" + exposureSet.size)
                }
            }
        }
    }

    // 创建需要的json数据
    private fun buildExposureJson(set: Set<RoomRecommendBean>?): String {
        // If PatchProxy reports the call as supported, its result is returned as the JSON and the
        // code below is skipped.
        val patchRedirect = PatchProxy.proxy(arrayOf<Any?>(set), this, changeQuickRedirect, false, 47841, arrayOf(MutableSet::class.java), String::class.java)
        if (patchRedirect.isSupported) {
            return patchRedirect.result as String
        }
        var exposureJson = ""
        set?.let {
            if (it.isNotEmpty()) {
                val logDataList = mutableListOf<ExposureEntityV2>()
                for (recommendBean in it) {
                    val rmbBean = recommendBean.resource
                    // Entries whose resource is not a RoomResourceBean, or whose roomid is empty,
                    // produce no log entry.
                    if (rmbBean !is RoomResourceBean)
                        continue
                    if (!TextUtils.isEmpty(rmbBean.roomid))
                        // hasRedBag is "1" when redBagIcon has text and "0" otherwise; targetUid,
                        // type and tab are always sent as null.
                        logDataList.add(
                            ExposureEntityV2(
                                targetUid = null,
                                roomId = rmbBean.roomid,
                                eventId = ExposureNewRuleType.ROOM_CITY_CARD_SHOW.typeDesc,
                                cardIndex = recommendBean.position.toString(),
                                type = null,
                                tab = null,
                                hasRedBag = if(rmbBean.redBagIcon.isNullOrEmpty()) "0" else "1"
                            )
                        )
                }
                // sortedExposures is replaced rather than appended to, so it holds only the
                // entries from the latest build.
                sortedExposures.clear()
                sortedExposures.addAll(logDataList)
                // With no qualifying entry, no JSON is produced and the empty string is returned.
                if (logDataList.size > 0)
                    exposureJson = GsonUtils.toJson(logDataList)
            }
        }
        return exposureJson
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
