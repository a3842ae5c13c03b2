/*
 * Records which home-list user cards in a RecyclerView were shown, under the homepage card rule
 * type. The cursors and exposureSet come from ExposureTracker2. exposeVisibleItems and
 * resetAdapterData first move the end cursor, then collect the users between cursorStart and
 * cursorEnd from a UserListAdapter into exposureSet. clearCache turns that set into a JSON array
 * of ExposureEntityV2 and passes it to recordExposureLog.
 */
package com.talvetra.vchat.match.exposure

import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.talvetra.vchat.app.common.api.response.NewHomeListResponse
import com.talvetra.vchat.app.common.base.ExposureTracker2
import com.talvetra.vchat.bb.common.constants.ExposureNewRuleType
import com.talvetra.vchat.bb.common.entity.ExposureEntityV2
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.match.adapter.UserListAdapter

class HomeListExposureHelper(view: RecyclerView?) :
    ExposureTracker2<NewHomeListResponse.User>(view) {

    private val TAG = "HomeNewListExposureLogHelper"
    override fun exposeVisibleItems() {
        // Collects only when tryAdvanceEndCursor returns true; otherwise it just logs the set
        // size.
        if (tryAdvanceEndCursor(
                ExposureNewRuleType.HOMEPAGE_CARD_SHOW,
                recyclerView
            )
        ) {
            getLastVisiblePositions()
            exposeOrWait()
        } else
            VLog.d(
                TAG + "exlognew",
                "MakeFriendExposure 不需要进行曝光,最后的游标大于当前滑动停止的index  exposureSet=" + exposureSet.size
            )
    }

    override fun clearCache() {
        // Sends everything gathered in exposureSet as one JSON payload.
        recordExposureLog(
            ExposureNewRuleType.HOMEPAGE_CARD_SHOW,
            buildExposureJson(exposureSet)
        )
        VLog.d(
            TAG + "exlognew",
            "exposureLogRightNow 调用曝光接口 exposureSet=" + exposureSet.size + " exposureSetInfo=" + exposureSet.size + " " + exposureSet
        )
    }

    override fun resetAdapterData() {
        // After the adapter data changes, the end cursor is recalculated before collecting, so the
        // range matches the new list.
        calculateValidEndCursor(
            ExposureNewRuleType.HOMEPAGE_CARD_SHOW, recyclerView
        )
        getLastVisiblePositions()
    }


    private fun getLastVisiblePositions() {
        // With nothing ahead of the start cursor, start is clamped to end; for example, start 8
        // and end 5 leave start at 5.
        if (cursorStart >= cursorEnd) {
            cursorStart = cursorEnd
            return
        }
        recyclerView?.adapter?.let {
            if (it is UserListAdapter && it.getUsers().size > 0) {
                val rateList = it.getUsers()
                // Both ends of the range are inclusive; for example, start 3, end 6 and five users
                // collect indices 3 and 4.
                val subList: MutableList<NewHomeListResponse.User> = ArrayList()
                // Collect the items between the cursors, skipping negative positions and stopping at the list end
                for (i in cursorStart..cursorEnd) {
                    if (i < 0) continue
                    if (i >= rateList.size) break
                    subList.add(rateList[i])
                }
                exposureSet.addAll(subList)
                // The next collection begins at the old end cursor.
                cursorStart = cursorEnd
                // Without a pending timer, the log is flushed at once.
                if (!needStartTimer()) {
                    flushExposureLog()
                }
                VLog.d(
                    TAG + "exlognew",
                    "addExposureLog2Pool 停止了添加,subListSize= " + subList.size + " detail=" + subList + " exposureSet=" + exposureSet.size
                )
            }
        }
    }

    private fun buildExposureJson(set: Set<NewHomeListResponse.User>?): String {
        // An empty string is returned for a null or empty set.
        val exposureJson = ""
        if (set == null) return exposureJson
        if (set.size > 0) {
            val rets: MutableList<ExposureEntityV2> = ArrayList()
            for (user in set) {
                // Label codes are "1" for same city, "2" for online and "3" for having a feed; a
                // same-city online user gets ["1","2"].
                val arr = JsonArray()
                if (user.sameCity) {
                    arr.add("1")
                }
                if (user.online) {
                    arr.add("2")
                }
                if (user.feed != null) {
                    arr.add("3")
                }
                val entity = ExposureEntityV2(
                    type = ExposureNewRuleType.HOMEPAGE_CARD_SHOW.typeDesc,
                    targetUid = user.userId,
                    label = if (arr.size() > 0) arr.toString() else ""
                )
                entity.targetUid = user.userId
                entity.label = if (arr.size() > 0) arr.toString() else ""
                rets.add(entity)
            }

            // sortedExposures is replaced by the entities just built.
            sortedExposures.clear()
            sortedExposures.addAll(rets)
            if (rets.size > 0) return Gson().toJson(rets)
        }
        return exposureJson
    }
}
