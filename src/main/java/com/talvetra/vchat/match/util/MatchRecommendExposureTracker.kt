/*
 * Collects recommendation list items that have scrolled into view and reports them as exposure
 * logs for one list type. dispatchExposure asks the base class to advance the valid end cursor.
 * When that succeeds, items from cursorStart to cursorEnd are copied out of a MakeFriendAdapter
 * into the shared exposureSet, and a send is then scheduled or triggered. onFlush turns the set
 * into a JSON array of ExposureEntity and sends it, while onReset re-reads the cursor and refills
 * the pool. After each pass cursorStart is moved up to cursorEnd.
 */
package com.talvetra.vchat.match.util

import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.talvetra.vchat.app.common.base.ExposureTracker
import com.talvetra.vchat.bb.common.constants.ExposureNewRuleType
import com.talvetra.vchat.bb.common.entity.ExposureEntity
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.match.adapter.MakeFriendAdapter
import com.talvetra.vchat.match.model.response.UserRecommendInfo

class MatchRecommendExposureTracker (recyclerView: RecyclerView) :
    ExposureTracker<UserRecommendInfo>(recyclerView) {

    override fun dispatchExposure() {
        // A false result means the last recorded cursor is already past the index where scrolling
        // stopped, so the code only logs.
        if (updateValidEndCursorIfVisible(ExposureNewRuleType.DIAN_DIAN_LIST_TYPE, recyclerView))
        {
            addToExposurePool()
            scheduleExposure()
        } else {
            VLog.d("exlognew", "MakeFriendExposure 不需要进行曝光,最后的游标大于当前滑动停止的index  exposureSet=${exposureSet?.size}")
        }
    }

    override fun onFlush() {
        sendExposureLog(ExposureNewRuleType.DIAN_DIAN_LIST_TYPE, buildExposureJson(exposureSet))
        VLog.d("exlognew", "exposureLogRightNow 调用曝光接口 exposureSet=${exposureSet?.size} exposureSetInfo=${exposureSet?.size} ${exposureSet?:""}")
    }

    override fun onReset() {
        // 初始化游标
        updateValidEndCursor(ExposureNewRuleType.DIAN_DIAN_LIST_TYPE, recyclerView)
        // 刷新曝光池
        addToExposurePool()
    }

    //将列表曝光的数据 添加到曝光池中
    private fun addToExposurePool() {
        //如果上一次Cursor的游标大于或等于当前Cursor的游标 则将上一次游标与当前游标的位置设置为当前游标的位置
        if (cursorStart >= cursorEnd) {
            // An empty or inverted range adds nothing and just moves the start cursor to the end
            // cursor.
            cursorStart = cursorEnd
            return
        }
        // A null adapter or a different adapter type returns before any cursor changes.
        val adapter = recyclerView?.adapter ?: return
        if (adapter is MakeFriendAdapter) {
            val datas = adapter.items
            if (datas.size > 0) {
                val subList = mutableListOf<UserRecommendInfo>()
                // The range includes both ends, so start 3 and end 6 add items 3 to 6. Negative
                // indices are skipped, and the loop stops at the first index past the list.
                for (i in cursorStart..cursorEnd) {
                    if (i >= 0) {
                        if (i < datas.size) {
                            val item = datas[i]
                            // The list index is stored on the item so buildExposureJson can write
                            // it as the position later.
                            item.resource?.position = i
                            subList.add(item)
                        } else {
                            break
                        }
                    }
                }
                exposureSet.addAll(subList)
                cursorStart = cursorEnd
                // When the base class says no timer is needed, the pool is sent right away.
                if (needsTimer().not()) {
                    exposeNow()
                }
                VLog.d(
                    "exlognew",
                    "addExposureLog2Pool 停止了添加,subListSize= ${subList?.size} detail=${subList} exposureSet=${exposureSet?.size}"
                )
            }
        }
    }

    /**
     * Returns an empty string when the set is null or empty, or when no item has a user id.
     */
    private fun buildExposureJson(exposureSet: Set<UserRecommendInfo>?): String {
        var json = ""
        if (exposureSet != null && exposureSet.size > 0) {
            val entities = exposureSet?.mapNotNull {
                // Items without a user id are dropped, the user id fills both ownerid and viewid,
                // and a missing position becomes 0.
                if (!TextUtils.isEmpty(it.resource?.userid)) {
                    val exposureEntity = ExposureEntity()
                    exposureEntity.ownerid = it.resource?.userid
                    exposureEntity.position = it.resource?.position ?: 0
                    exposureEntity.viewid = it.resource?.userid
                    exposureEntity.sonicid = it.resource?.sonic?.sonicid
                    exposureEntity
                } else {
                   null
                }
            }
            // The base-class list is replaced with this batch on every build.
            exposureEntities?.clear()
            entities?.let { exposureEntities?.addAll(it) }

            // This parses as (size ?: 0) > 0, so a null list counts as zero and leaves the JSON
            // empty.
            if (entities?.size ?: 0 > 0) {
                val gson = Gson()
                json = gson.toJson(entities)
            }
        }
        return json
    }
}
