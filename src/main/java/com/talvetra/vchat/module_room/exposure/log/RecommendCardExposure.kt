/*
 * Collects exposure records for room recommendation cards in a RecyclerView and reports them
 * through the ExposureTracker2 base class. exposeVisibleItems asks the base class to advance
 * cursorEnd. When that succeeds, it copies adapter rooms in cursorStart..cursorEnd into
 * exposureSet and then calls exposeOrWait. resetAdapterData recomputes the end cursor and
 * collects, but does not call exposeOrWait. clearCache turns exposureSet into ExposureEntityV2
 * JSON and records it. The friendsCard flag picks ROOM_FRIENDS_CARD_SHOW over ALL_ROOM_TYPE at
 * every point where a rule type is used, so the cursor rule, the event id and the recorded log
 * type always agree.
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
 * tabType and sourceTag are written into every entity as class1 and recSource; friendsCard is only
 * assigned in the init block, so one instance reports under a single rule type for its whole life.
 */
class RecommendCardExposure(
    view: RecyclerView?,
    tabType:String,
    sourceTag:String?,
    friendsCard:Boolean
) : ExposureTracker2<RoomRecommendBean>(view) {

    private var tabType: String = tabType
    private var sourceTag: String? = sourceTag
    //是否朋友卡片
    private var friendsCard:Boolean

    override fun exposeVisibleItems() {
        // PatchProxy.proxy checks changeQuickRedirect for id 47868; when it reports isSupported
        // the redirect has already handled the call and the body is skipped. Every method below
        // opens with the same guard under its own id.
        if (PatchProxy.proxy(
                arrayOfNulls(0),
                this,
                changeQuickRedirect,
                false,
                47868,
                arrayOfNulls<Class<*>>(0),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // When tryAdvanceEndCursor returns false, nothing is collected or sent and only a log line
        // is written.
        if (tryAdvanceEndCursor(
                if (friendsCard) ExposureNewRuleType.ROOM_FRIENDS_CARD_SHOW else ExposureNewRuleType.ALL_ROOM_TYPE,
                recyclerView
            )
        ) {
            // Collection runs before exposeOrWait so the newly visible rooms are already in
            // exposureSet when it acts on them.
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
                47869,
                arrayOfNulls<Class<*>>(0),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // An empty exposureSet gives an empty string, which is still passed to recordExposureLog;
        // a non-empty one also replaces sortedExposures as a side effect.
        val exposureJson = buildExposureJson(exposureSet)
        val exposureType: ExposureNewRuleType = if (friendsCard) {
            ExposureNewRuleType.ROOM_FRIENDS_CARD_SHOW
        } else {
            ExposureNewRuleType.ALL_ROOM_TYPE
        }
        recordExposureLog(exposureType, exposureJson)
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
                47870,
                arrayOfNulls<Class<*>>(0),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // The cursor result is not checked here, and exposeOrWait is not called; collection uses
        // whatever range calculateValidEndCursor leaves and can still flush through
        // needStartTimer.
        calculateValidEndCursor(
            if (friendsCard) ExposureNewRuleType.ROOM_FRIENDS_CARD_SHOW else ExposureNewRuleType.ALL_ROOM_TYPE,
            recyclerView
        )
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
                47871,
                arrayOfNulls<Class<*>>(0),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        // Nothing new is visible, so start is pulled back to end; for example, start 5 and end 3
        // leave both at 3.
        if (cursorStart >= cursorEnd) {
            cursorStart = cursorEnd
            return
        }
        val adapter = recyclerView?.adapter
        if (adapter == null) {
            return
        }
        // Any other adapter returns before cursorStart moves, so the same range is tried again on
        // the next call.
        if (adapter !is RoomRecommendAdapter) {
            return
        }
        val roomList = adapter.rooms
        if (roomList == null || roomList.size <= 0) {
            return
        }
        val subList = ArrayList<RoomRecommendBean>()
        // The range is inclusive: start 3 and end 7 visit indices 3 to 7, five rooms. Because
        // start then becomes 7, index 7 is visited again on the next pass.
        for (i in cursorStart..cursorEnd) {
            if (i >= 0 && i < roomList.size) {
                val room = roomList[i]
                if (room != null) {
                    // The stored index later becomes cardIndex in buildExposureJson.
                    room.position = i //记录曝光位置
                    subList.add(room)
                }
            }
        }
        exposureSet.addAll(subList)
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
            ), this, changeQuickRedirect, false, 47872, arrayOf<Class<*>>(
                MutableSet::class.java
            ), String::class.java
        )
        if (patch.isSupported) {
            return patch.result as String
        }
        var json = ""
        if (set == null || set.size <= 0) {
            return json
        }
        val enities: MutableList<ExposureEntityV2> = ArrayList<ExposureEntityV2>()
        // Rooms whose resource is not a RoomResourceBean, or whose roomid is empty, produce no
        // entity.
        for (room in set) {
            val resource = room.resource
            if(resource == null || resource !is RoomResourceBean){
                continue;
            }
            if (!TextUtils.isEmpty(resource?.roomid)) {
                // The second, positional argument is passed as null. hasRedBag is "1" only when
                // redBagIcon is non-empty.
                val entity = ExposureEntityV2(
                    class1 = this.tabType,
                    null,
                    roomId = resource?.roomid,
                    eventId = if (friendsCard) {
                        ExposureNewRuleType.ROOM_FRIENDS_CARD_SHOW.typeDesc
                    } else {
                        ExposureNewRuleType.ALL_ROOM_TYPE.typeDesc
                    },
                    cardIndex = room.position.toString(),
                    recSource = sourceTag,
                    hasRedBag = if (resource?.redBagIcon.isNullOrEmpty()) "0" else "1"
                )
                enities.add(entity)
            }
        }
        // sortedExposures is replaced, not appended to, so it mirrors only the latest built batch.
        sortedExposures.clear()
        sortedExposures.addAll(enities)
        // If every room is skipped, the list is empty and "" is returned, even for a non-empty
        // set.
        if (enities.size > 0) {
            json = GsonUtils.toJson(enities)
        }
        return json
    }

    /**
     * friendsCard has no initializer, and this block gives it the constructor value before any
     * method can run.
     */
    init {
        this.friendsCard = friendsCard
    }

    companion object {
        /**
         * JvmField makes this a static field, and it is the redirect passed to every PatchProxy
         * call in the class.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
