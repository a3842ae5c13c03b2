/*
 * Reports recommended game cards that became visible as exposure JSON under the fixed
 * ROOM_GAME_CARD_SHOW rule type. exposeVisibleItems and resetAdapterData move the shared cursors
 * and copy cards between cursorStart and cursorEnd from the adapter into exposureSet. Each card is
 * stamped with its list index. The tracker then either flushes at once or leaves it to the base
 * tracker's timer. clearCache turns the set into JSON with game, stage, room kind and reward
 * fields and passes it to recordExposureLog.
 */
package com.talvetra.vchat.module_room.exposure.log

import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.base.ExposureTracker2
import com.talvetra.vchat.bb.common.constants.ExposureNewRuleType
import com.talvetra.vchat.bb.common.entity.ExposureEntityV2
import com.talvetra.vchat.bb.common.widget.xrecyclerview.XRecyclerView
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.GsonUtils
import com.talvetra.vchat.module_room.adapter.RoomGameAdapter2
import com.talvetra.vchat.module_room.home.entity.RoomRecommendGameItem

/**
 * 房间游戏卡片曝光上报工具类
 */
class RoomGameExposure(view: RecyclerView?) : ExposureTracker2<RoomRecommendGameItem>(view) {

    companion object {
        private const val TAG="exlognew"
    }

    override fun exposeVisibleItems() {
        // When the cursor does not move forward, no cards are added and no flush or wait is
        // triggered.
        if (tryAdvanceEndCursor(ExposureNewRuleType.ROOM_GAME_CARD_SHOW,recyclerView)) {
            addExposureLog2Pool()
            exposeOrWait()
        } else {
            VLog.error(TAG, "MakeFriendExposure 不需要进行曝光,最后的游标大于当前滑动停止的index  exposureSet=${exposureSet.size}")
        }
    }

    override fun clearCache() {
        recordExposureLog(ExposureNewRuleType.ROOM_GAME_CARD_SHOW,buildGameExposureJson(exposureSet))
        VLog.error(TAG, "exposureLogRightNow 调用曝光接口 exposureSet=${exposureSet.size} exposureSetInfo=${exposureSet.size} $exposureSet")
    }

    override fun resetAdapterData() {
        calculateValidEndCursor(ExposureNewRuleType.ROOM_GAME_CARD_SHOW,recyclerView)//主要是添加一部分副本到pool里面去等待曝光
        addExposureLog2Pool()
    }

    private fun addExposureLog2Pool() {
        // An empty or reversed range collects nothing. Start is snapped to end so that the next
        // pass begins from the current end.
        if (cursorStart >= cursorEnd) {
            cursorStart=cursorEnd
            return
        }
        val wrappedAdapter = recyclerView?.adapter ?: return
        // Only a RoomGameAdapter2 wrapped in an XRecyclerView wrapper is accepted. A plain adapter,
        // or any other wrapped type, collects nothing.
        val adapter = if (wrappedAdapter is XRecyclerView.WrappedAdapter) {
            if (wrappedAdapter.originalAdapter is RoomGameAdapter2) {
                wrappedAdapter.originalAdapter as RoomGameAdapter2
            }else{
                return
            }
        } else {
            return
        }
        if (adapter.items.size <= 0) {
            return
        }
        val dataSet: List<RoomRecommendGameItem> = (wrappedAdapter.originalAdapter as RoomGameAdapter2).items
        val subSet = arrayListOf<RoomRecommendGameItem>()

        //收集游标区间内的条目并记录其位置，越界的下标跳过
        for (i in cursorStart..cursorEnd) {
            val item = dataSet.getOrNull(i)
            item?.let {
                // This writes into the adapter's own item object, so a card keeps the index from
                // the latest pass that read it.
                it.position=i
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
     * 把游戏卡片曝光集合转换成上报用的json
     */
    private fun buildGameExposureJson(set: Set<RoomRecommendGameItem>?): String {
        var json = ""
        if (set != null && set.isNotEmpty()) {
            val exposureList = arrayListOf<ExposureEntityV2>()
            for (item in set) {
                if (TextUtils.isEmpty(item.roomId)) {
                    continue
                }

                // Room kind: permanent equal to 1 gives custom; any other value, including 0,
                // gives normal.
                var temp = if(item.permanent==1) "custom" else "normal"

                // The fifth argument is the card's list index as text, so position 4 becomes "4".
                // hasBonus is "1" only when reward equals 1, otherwise "0".
                exposureList.add(ExposureEntityV2(
                        null,
                        null,
                        item.roomId,
                        ExposureNewRuleType.ROOM_GAME_CARD_SHOW.typeDesc,
                        item.position.toString(),
                        null,
                        null,
                        item.userId,
                        gameId = item.gameId,
                        gameName = item.gameName,
                        stage = item.gameStatus,
                        roomType = temp,
                        hasBonus = if(item.reward==1)"1" else "0"))
            }
            // sortedExposures is replaced by this build's entries, so it matches what the JSON
            // holds.
            sortedExposures.clear()
            sortedExposures.addAll(exposureList)

            if (exposureList.size > 0) {
                json = GsonUtils.toJson(exposureList)
            }
        }
        return json
    }
}
