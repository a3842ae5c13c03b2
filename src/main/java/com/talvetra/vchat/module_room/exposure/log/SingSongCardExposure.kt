/*
 * Tracks exposure of sing-song cards in the room recommendation list, always under
 * ROOM_SINGSONG_CARD_SHOW. exposeVisibleItems lets the base class advance the end cursor. If it
 * moved, RoomRecommendAdapter rooms in cursorStart..cursorEnd are copied into exposureSet and then
 * exposeOrWait runs. resetAdapterData recomputes the cursor and collects only. clearCache
 * serialises exposureSet into ExposureEntityV2 JSON and records it. The entities carry no tab type
 * or source tag, since class1 is null and recSource is never set.
 */
package com.talvetra.vchat.module_room.exposure.log

import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.base.ExposureTracker2
import com.talvetra.vchat.bb.common.constants.ExposureNewRuleType
import com.talvetra.vchat.bb.common.entity.ExposureEntityV2
import com.talvetra.vchat.bb.common.entity.RoomRecommendBean
import com.talvetra.vchat.bb.common.entity.RoomResourceBean
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.GsonUtils
import com.talvetra.vchat.module_room.home.adapter.RoomRecommendAdapter
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * 直播列表点唱曝光
 */
class SingSongCardExposure(view: RecyclerView?) : ExposureTracker2<RoomRecommendBean>(view) {


    override fun exposeVisibleItems() {
        // When changeQuickRedirect handles id 47880, PatchProxy reports isSupported and the body
        // is skipped. Each method below repeats this guard with its own id.
        if (PatchProxy.proxy(
                arrayOfNulls(0),
                this,
                changeQuickRedirect,
                false,
                47880,
                arrayOfNulls<Class<*>>(0),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // A false result means the cursor did not move past what was already exposed, so only a
        // log line is written.
        if (tryAdvanceEndCursor(ExposureNewRuleType.ROOM_SINGSONG_CARD_SHOW, recyclerView)) {
            getLastVisiblePositions()
            exposeOrWait()
        } else {
            VLog.error(
                "exlognew",
                "MakeFriendExposure 不需要进行曝光,最后的游标大于当前滑动停止的index  exposureSet=" + exposureSet.size
            )
        }
    }

    override fun clearCache() {
        if (PatchProxy.proxy(
                arrayOfNulls(0),
                this,
                changeQuickRedirect,
                false,
                47881,
                arrayOfNulls<Class<*>>(0),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // buildExposureJson returns "" for an empty set, and that string is still recorded.
        val exposureJson = buildExposureJson(exposureSet)
        recordExposureLog(ExposureNewRuleType.ROOM_SINGSONG_CARD_SHOW, exposureJson)
        VLog.error(
            "exlognew",
            "exposureLogRightNow 调用曝光接口 exposureSet=" + exposureSet.size + " exposureSetInfo=" + exposureSet.size + " " + exposureSet
        )
    }

    override fun resetAdapterData() {
        if (PatchProxy.proxy(
                arrayOfNulls(0),
                this,
                changeQuickRedirect,
                false,
                47882,
                arrayOfNulls<Class<*>>(0),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // Unlike exposeVisibleItems, the cursor result is ignored and exposeOrWait is not called.
        calculateValidEndCursor(ExposureNewRuleType.ROOM_SINGSONG_CARD_SHOW, recyclerView)
        getLastVisiblePositions()
    }

    /**
     * 获取指定区域的rv item数据
     */
    private fun getLastVisiblePositions() {
        if (PatchProxy.proxy(
                arrayOfNulls(0),
                this,
                changeQuickRedirect,
                false,
                47883,
                arrayOfNulls<Class<*>>(0),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // Start 6 with end 6 returns at once, so a repeated call on the same range adds nothing.
        if (cursorStart >= cursorEnd) {
            cursorStart = cursorEnd
            return
        }
        val adapter = recyclerView?.adapter
        if (adapter == null) {
            return
        }
        // Returning here leaves cursorStart where it was, so the range is retried on the next
        // call.
        if (adapter !is RoomRecommendAdapter) {
            return
        }
        val roomList = adapter.rooms
        if (roomList == null || roomList.size <= 0) {
            return
        }
        val subList = ArrayList<RoomRecommendBean>()
        // Start 2 and end 5 visit indices 2, 3, 4 and 5; indices beyond the list size are skipped.
        for (i in cursorStart..cursorEnd) {
            if (i >= 0 && i < roomList.size) {
                val room = roomList[i]
                if (room != null) {
                    // This index becomes cardIndex in the JSON entity.
                    room.position = i //记录曝光位置
                    subList.add(room)
                }
            }
        }
        exposureSet.addAll(subList)
        // Moving start to end marks the range as collected, although the end index is visited
        // again on the next pass.
        cursorStart = cursorEnd
        //如果不需要计时发送曝光，
        if (!needStartTimer()) {
            flushExposureLog()
        }
        VLog.error(
            "exlognew",
            "addExposureLog2Pool 停止了添加,subListSize= " + subList.size + " detail=" + subList + " exposureSet=" + exposureSet.size
        )
    }

    private fun buildExposureJson(set: Set<RoomRecommendBean>?): String {
        val patch = PatchProxy.proxy(
            arrayOf(
                set
            ), this, changeQuickRedirect, false, 47884, arrayOf<Class<*>>(
                MutableSet::class.java
            ), String::class.java
        )
        if (patch.isSupported) {
            return patch.result as String
        }
        var json = ""
        // A null or empty set returns "" and keeps the previous sortedExposures.
        if (set == null || set.size <= 0) {
            return json
        }
        val enities: MutableList<ExposureEntityV2> = ArrayList<ExposureEntityV2>()
        for (room in set) {
            val resource = room.resource
            // Only rooms backed by a RoomResourceBean with a non-empty roomid yield an entity.
            if(resource == null || resource !is RoomResourceBean){
                continue;
            }
            if (!TextUtils.isEmpty(resource?.roomid)) {
                // eventId is fixed to the sing-song rule, and hasRedBag is "1" only when
                // redBagIcon is non-empty.
                val entity = ExposureEntityV2(
                    class1 = null,
                    null,
                    roomId = resource?.roomid,
                    eventId = ExposureNewRuleType.ROOM_SINGSONG_CARD_SHOW.typeDesc,
                    cardIndex = room.position.toString(),
                    hasRedBag = if (resource?.redBagIcon.isNullOrEmpty()) "0" else "1"
                )

                enities.add(entity)
            }
        }
        // sortedExposures is overwritten with this batch, including with an empty list when every
        // room was skipped.
        sortedExposures.clear()
        sortedExposures.addAll(enities)
        // Gson runs only for a non-empty list; otherwise "" is returned.
        if (enities.size > 0) {
            json = GsonUtils.toJson(enities)
        }
        return json
    }

    companion object {
        /**
         * This is the static redirect field read by every PatchProxy guard in the class.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
