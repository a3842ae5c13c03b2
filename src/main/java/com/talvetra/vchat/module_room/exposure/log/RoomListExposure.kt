/*
 * Keeps one process-wide tracker, declared as a Kotlin object, for room list exposures read from a
 * RoomRecommendAdapter.SuperRoomAdapter and reported under ROOM_TYPE. dispatchExposure needs an
 * attached RecyclerView. It lets the base class move the end cursor, copies rooms in
 * cursorStart..cursorEnd into exposureSet and calls scheduleExposure. onReset recomputes the
 * cursor and collects without scheduling. onFlush converts exposureSet into ExposureEntity JSON
 * and sends it tagged "follow". Because the object lives as long as the process, release and
 * getLastVisiblePositions clear both collections and null out logSender, timer and recyclerView.
 */
package com.talvetra.vchat.module_room.exposure.log

import android.text.TextUtils
import com.talvetra.vchat.app.common.base.ExposureTracker
import com.talvetra.vchat.bb.common.constants.ExposureNewRuleType
import com.talvetra.vchat.bb.common.entity.ExposureEntity
import com.talvetra.vchat.bb.common.entity.RoomResourceBean
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.GsonUtils
import com.talvetra.vchat.module_room.home.adapter.RoomRecommendAdapter
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * The base class is given a null view, so recyclerView starts null and dispatchExposure does
 * nothing until it is set.
 */
object RoomListExposure : ExposureTracker<RoomResourceBean>(null) {

    override fun dispatchExposure() {
        // The call is skipped when the redirect handles id 47873, and each method here uses the
        // same guard with its own id.
        if (PatchProxy.proxy(
                emptyArray(),
                this,
                changeQuickRedirect,
                false,
                47873,
                emptyArray(),
                Void.TYPE
            ).isSupported
        ) return
        if (recyclerView == null) {
            return
        }
        // On false, no rooms are collected and no send is scheduled; only a log line is written.
        if (updateValidEndCursorIfVisible(ExposureNewRuleType.ROOM_TYPE, recyclerView)) {
            addRoomsToExposureSet()
            scheduleExposure()
        } else {
            VLog.error(
                "exlognew",
                "MakeFriendExposure 不需要进行曝光,最后的游标大于当前滑动停止的index  exposureSet=" + exposureSet.size
            )
        }
    }

    override fun onFlush() {
        if (PatchProxy.proxy(
                emptyArray(),
                this,
                changeQuickRedirect,
                false,
                47874,
                emptyArray(),
                Void.TYPE
            ).isSupported
        ) return
        // JSON is built from the whole exposureSet; "" is sent when no room has a roomid.
        sendExposureLog(
            ExposureNewRuleType.ROOM_TYPE,
            buildExposureJson(exposureSet),
            "follow"
        )
        VLog.error(
            "exlognew",
            "exposureLogRightNow 调用曝光接口 exposureSet=" + exposureSet.size + " exposureSetInfo=" + exposureSet.size + " " + exposureSet
        )
    }

    override fun onReset() {
        if (PatchProxy.proxy(
                emptyArray(),
                this,
                changeQuickRedirect,
                false,
                47875,
                emptyArray(),
                Void.TYPE
            ).isSupported
        ) return
        // The updated cursor is not checked, and collection may still send immediately through
        // needsTimer.
        updateValidEndCursor(ExposureNewRuleType.ROOM_TYPE, recyclerView)
        addRoomsToExposureSet()
    }

    /**
     * 获取指定区域的rv item数据
     */
    private fun addRoomsToExposureSet() {
        if (PatchProxy.proxy(
                emptyArray(),
                this,
                changeQuickRedirect,
                false,
                47876,
                emptyArray(),
                Void.TYPE
            ).isSupported
        ) return
        // With start 8 and end 4, start becomes 4 and nothing is collected.
        if (cursorStart >= cursorEnd) {
            cursorStart = cursorEnd
            return
        }
        val adapter = recyclerView?.adapter
        if (adapter == null) {
            return
        }
        // Rooms come through roomCount and getRoom here rather than a list; any other adapter
        // leaves the cursors unchanged.
        if (adapter !is RoomRecommendAdapter.SuperRoomAdapter) {
            return
        }
        val roomCount = adapter.roomCount
        if (roomCount <= 0) {
            return
        }
        val subList: MutableList<RoomResourceBean> = ArrayList<RoomResourceBean>()
        // Both ends are inclusive, and getRoom results that are null are skipped without breaking
        // the index-to-position mapping.
        for (i in cursorStart..cursorEnd) {
            if (i >= 0 && i < roomCount) {
                val room: RoomResourceBean? = adapter.getRoom(i)
                room?.let {
                    room.position = i //记录曝光位置
                    subList.add(room)
                }
            }
        }
        exposureSet.addAll(subList)
        cursorStart = cursorEnd
        //如果不需要计时发送曝光，那么就立即进行发送
        if (!needsTimer()) {
            exposeNow()
        }
        VLog.error(
            "exlognew",
            "addExposureLog2Pool 停止了添加,subListSize= " + subList.size + " detail=" + subList + " exposureSet=" + exposureSet.size
        )
    }

    private fun buildExposureJson(set: Set<RoomResourceBean>?): String {
        val patch = PatchProxy.proxy(
            arrayOf(
                set
            ), this, changeQuickRedirect, false, 47877, arrayOf<Class<*>>(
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
        val enities: MutableList<ExposureEntity> = ArrayList<ExposureEntity>()
        for (room: RoomResourceBean in set) {
            // Rooms with an empty roomid are left out. ownerid is null when the room has no owner.
            if (!TextUtils.isEmpty(room.roomid)) {
                val entity = ExposureEntity()
                entity.ownerid = room.owner?.userid
                entity.position = room.position
                entity.viewid = room.roomid
                entity.ext = room.ext
                entity.traceid = room.traceid
                entity.recommend_reason = room.recommend_reason
                entity.hasRedBag = if (room.redBagIcon.isNullOrEmpty()) "0" else "1"
                enities.add(entity)
            }
        }
        // exposureEntities is replaced only when the set is non-empty; an empty set returns
        // earlier and keeps the previous contents.
        exposureEntities.clear()
        exposureEntities.addAll(enities)
        if (enities.size > 0) {
            json = GsonUtils.toJson(enities)
        }
        return json
    }

    override fun release() {
        if (PatchProxy.proxy(
                emptyArray(),
                this,
                changeQuickRedirect,
                false,
                47878,
                emptyArray(),
                Void.TYPE
            ).isSupported
        ) return
        // Clearing the references lets the singleton stop pointing at the list, sender and timer
        // of a screen that has gone away.
        reset()
        exposureSet.clear()
        exposureEntities.clear()
        logSender = null
        timer = null
        recyclerView = null
    }

    /**
     * Despite the name, this tears the tracker down like release and does not collect positions.
     */
    fun getLastVisiblePositions() {
        if (PatchProxy.proxy(
                emptyArray(),
                this,
                changeQuickRedirect,
                false,
                47879,
                emptyArray(),
                Void.TYPE
            ).isSupported
        ) return
        reset()
        exposureSet.clear()
        exposureEntities.clear()
        // Unlike release, this also removes a pending pullRefreshTask from the main handler, so it
        // cannot run after the state is cleared.
        ThreadPool.getMainHandler().remove(pullRefreshTask)
        logSender = null
        timer = null
        recyclerView = null
    }
    /**
     * This is the redirect handed to every PatchProxy guard in this object.
     */
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
}
