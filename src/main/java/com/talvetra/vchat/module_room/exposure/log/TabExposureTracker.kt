/*
 * Tracks which rooms of an EmotionRoomAdapter list have been shown and reports them as exposure
 * logs, using the rule type and tab given by the caller. Scrolling and data resets move cursorEnd
 * through the base class; getLastVisiblePositions then adds the rooms between the cursors to
 * exposureSet. Callers can also push rooms directly with addExposureItems, which replaces the tab
 * and flushes at once. clearCache builds JSON from exposureSet, tagged with the current tab, and
 * passes it to recordExposureLog.
 */
package com.talvetra.vchat.module_room.exposure.log

import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.base.ExposureTracker2
import com.talvetra.vchat.bb.common.constants.ExposureNewRuleType
import com.talvetra.vchat.bb.common.entity.ExposureEntityV2
import com.talvetra.vchat.bb.common.entity.RoomResourceBean
import com.talvetra.vchat.bb.common.widget.xrecyclerview.XRecyclerView
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.GsonUtils
import com.talvetra.vchat.module_room.adapter.EmotionRoomAdapter
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * logType drives both the cursor checks against the list and the eventId written into each log
 * entry.
 */
class TabExposureTracker(view: RecyclerView?,private val logType:ExposureNewRuleType,
                         tab:String): ExposureTracker2<RoomResourceBean>(view) {

    /**
     * Mutable so that addExposureItems can replace it; entries built after that call carry the new
     * value.
     */
    private var tab: String? = tab

    override fun exposeVisibleItems() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 47843, arrayOf(), Void.TYPE).isSupported) {
            return
        }
        // When tryAdvanceEndCursor returns false, nothing new is collected and exposeOrWait is
        // skipped.
        if (tryAdvanceEndCursor(logType, recyclerView)){
            getLastVisiblePositions()
            exposeOrWait()
        }else {
            VLog.error("exlognew", "MakeFriendExposure 不需要进行曝光,最后的游标大于当前滑动停止的index  exposureSet=" + exposureSet.size)
        }
    }

    override fun clearCache() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 47844, arrayOf(), Void.TYPE).isSupported) {
            return
        }
        // The JSON stays an empty string when no entry in exposureSet has a room id.
        recordExposureLog(logType, buildExposureJson(exposureSet))
        VLog.error("exlognew", "exposureLogRightNow 调用曝光接口 exposureSet=" + exposureSet.size + " exposureSetInfo=" + exposureSet.size + " "  + exposureSet)
    }

    fun addExposureItems(list:List<RoomResourceBean>,tab:String?){
        if (PatchProxy.proxy(arrayOf(list,tab), this, changeQuickRedirect, false, 47845,
                arrayOf(MutableList::class.java,String::class.java), Void.TYPE)
                .isSupported) {
            return
        }
        // The items bypass the cursor range, so their position fields are used exactly as the
        // caller set them.
        exposureSet.addAll(list)
        this.tab = tab
        // Flushes at once without consulting needStartTimer, unlike the scroll path.
        flushExposureLog()
    }

    override fun resetAdapterData() {
        if (PatchProxy.proxy(arrayOf(), this,changeQuickRedirect, false, 47846, arrayOf(), Void.TYPE).isSupported) {
            return
        }
        // cursorEnd is recomputed first, because getLastVisiblePositions bounds its range with it.
        calculateValidEndCursor(logType, recyclerView)
        getLastVisiblePositions()
    }

    private fun getLastVisiblePositions() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 47847, arrayOf(), Void.TYPE).isSupported) {
            return
        }
        // An empty or reversed range collects nothing, and cursorStart is set back to cursorEnd.
        if (cursorStart>=cursorEnd){
            cursorStart = cursorEnd
            return
        }
        val adapter = recyclerView?.adapter ?: return
        var eventAdapter = adapter
        // The adapter is unwrapped only when the view is an XRecyclerView and the adapter is its
        // WrappedAdapter; otherwise the adapter is checked as it is, so a bare EmotionRoomAdapter
        // is read too.
        if (recyclerView is XRecyclerView && eventAdapter is XRecyclerView.WrappedAdapter) {
            eventAdapter = eventAdapter.originalAdapter
        }
        if (eventAdapter is EmotionRoomAdapter) {
            if (eventAdapter.getRoomList() != null) {
                if ((eventAdapter.getRoomList()?.size ?: 0) > 0) {
                    val allVoice = eventAdapter.getRoomList()
                    val subList = mutableListOf<RoomResourceBean>()
                    var cursor = cursorStart
                    // The range is inclusive: with cursorStart 2 and cursorEnd 4, rooms 2, 3 and 4
                    // are read, and indexes past the list end are skipped.
                    while (cursor <= cursorEnd) {
                        val i = cursor++
                        if (i < 0 || i >= (allVoice?.size ?: 0)) continue
                        val recommendBean = allVoice!![i]
                        // The index is kept on the bean and later written as cardIndex.
                        recommendBean.position = i
                        subList.add(recommendBean)
                    }
                    exposureSet.addAll(subList)
                    cursorStart = cursorEnd
                    // When needStartTimer returns false, the rooms are flushed immediately;
                    // otherwise nothing is flushed here.
                    if (!needStartTimer()){
                        flushExposureLog()
                    }
                    VLog.error("exlognew", "addExposureLog2Pool 停止了添加,subListSize= " + subList.size + " detail=" + subList + " exposureSet=" + exposureSet.size)
                }
            }
        }
    }

    // 创建需要的json数据
    private fun buildExposureJson(set: Set<RoomResourceBean?>?): String {
        // If PatchProxy reports the call as supported, its result is returned and the code below
        // is skipped.
        val patchRedirect = PatchProxy.proxy(arrayOf<Any?>(set), this, changeQuickRedirect, false, 47848, arrayOf(MutableSet::class.java), String::class.java)
        if (patchRedirect.isSupported) {
            return patchRedirect.result as String
        }
        var exposureJson = ""
        set?.let {
            if (it.isNotEmpty()) {
                val logDataList = mutableListOf<ExposureEntityV2>()
                for (rmbBean in it) {
                    // Null entries and rooms with an empty roomid produce no log entry.
                    if (rmbBean == null)
                        continue
                    if (!TextUtils.isEmpty(rmbBean.roomid))
                        // tab is read from the field when the JSON is built, so every entry
                        // carries the latest tab, which may be null.
                        logDataList.add(
                            ExposureEntityV2(
                                roomId = rmbBean.roomid,
                                eventId = logType.typeDesc,
                                cardIndex = rmbBean.position.toString(),
                                tab = tab,
                                hasRedBag = if(rmbBean.redBagIcon.isNullOrEmpty()) "0" else "1"
                            )
                        )
                }
                // sortedExposures is replaced each time, so it matches only the most recent build.
                sortedExposures.clear()
                sortedExposures.addAll(logDataList)
                // With no qualifying entry, the empty string is returned.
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
