/*
 * Collects room cards from a RecyclerView and reports them as exposure records tagged with this
 * tab and tabType. Items at adapter positions from cursorStart to cursorEnd (cursors inherited
 * from ExposureTracker2) are added to exposureSet. exposeVisibleItems and resetAdapterData first
 * let the base class move the end cursor, then gather up to it. clearCache turns exposureSet into
 * JSON through buildExposureJson and passes it to recordExposureLog. Only a GroupRoomListAdapter
 * is read; with any other adapter nothing is gathered.
 */
package com.talvetra.vchat.feed.exposure

import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import com.talvetra.vchat.app.common.base.ExposureTracker2
import com.talvetra.vchat.bb.common.constants.ExposureNewRuleType
import com.talvetra.vchat.bb.common.entity.ExposureEntityV2
import com.talvetra.vchat.bb.common.entity.GroupRoomListUserBean
import com.talvetra.vchat.feed.adapter.GroupRoomListAdapter
import com.talvetra.vchat.framework.log.VLog
import com.talvetra.vchat.framework.util.GsonUtils
import java.util.ArrayList

class RoomCardExposure2(
        rv: RecyclerView?,
        private var tab:String,
        private var tabType:String
) : ExposureTracker2<GroupRoomListUserBean>(rv) {

    override fun exposeVisibleItems() {
        // Gathering runs only when tryAdvanceEndCursor returns true for the room-card rule;
        // otherwise the call only logs the set size.
        val advanced =
                tryAdvanceEndCursor(ExposureNewRuleType.FEED_LISTS_LABEL_ROOMCARD_SHOW, recyclerView)
        if (advanced) {
            //清除掉已失效的position位置
            getLastVisiblePositions()
            exposeOrWait()
        } else {
            VLog.error(
                    "exlognew",
                    "MakeFriendExposure 不需要进行曝光,最后的游标大于当前滑动停止的index " + " exposureSet=" + exposureSet.size
            )
        }
    }

    override fun clearCache() {
        // When exposureSet is non-empty, building the JSON also refills sortedExposures as a side
        // effect.
        recordExposureLog(
                ExposureNewRuleType.FEED_LISTS_LABEL_ROOMCARD_SHOW,
                buildExposureJson(exposureSet)
        )
        VLog.error(
                "exlognew",
                 "exposureLogRightNow 调用曝光接口" +
                " exposureSet=" + exposureSet.size + " exposureSetInfo=" + exposureSet.size + " " + exposureSet
        )
    }

    /**
     * Lets the base class recompute the end cursor for the new data, then collects the positions
     * up to it.
     */
    override fun resetAdapterData() {
        //先计算缓存区域
        calculateValidEndCursor(ExposureNewRuleType.FEED_LISTS_LABEL_ROOMCARD_SHOW, recyclerView);
        //清除掉已滑入进缓存区域的position位置
        getLastVisiblePositions()
    }


    private fun getLastVisiblePositions() {
        // An empty or inverted range collects nothing, and cursorStart is moved to cursorEnd so
        // the next pass starts from there.
        if (cursorStart >= cursorEnd) {
            cursorStart = cursorEnd
            return
        }
        val rv = recyclerView ?: return
        val rvAdapter: RecyclerView.Adapter<*> = rv.adapter ?: return
        if (rvAdapter is GroupRoomListAdapter) {
            val adapter: GroupRoomListAdapter = rvAdapter
            // An empty adapter, like a different adapter type, returns with both cursors
            // unchanged.
            if (adapter.users.size > 0) {
                val datas = adapter.users
                val subList = ArrayList<GroupRoomListUserBean>()
                //开始计算
                var start = cursorStart
                val end = cursorEnd
                // The range is inclusive at both ends, and out-of-range indexes are skipped:
                // cursorStart 3 and cursorEnd 5 with 5 users collects indexes 3 and 4 and skips 5.
                while (start <= end) {
                    if (start >= 0 && start < datas.size) {
                        val data = datas[start]
                        if (data != null) {
                            // The index is kept as a string and is sent as the position of each
                            // record in buildExposureJson.
                            data.position = "$start"
                            subList.add(data)
                        }
                    }
                    start++
                }
                exposureSet.addAll(subList)
                //末尾进行偏移(其实都没有真正的清除)
                cursorStart = cursorEnd
                // flushExposureLog runs at once only when needStartTimer returns false.
                if (!needStartTimer()) {
                    flushExposureLog()
                }
                VLog.error(
                        "exlognew",
                        "addExposureLog2Pool 停止了添加," +
                        "subListSize= " + subList.size + " detail=" + subList + " exposureSet=" + exposureSet.size
                )
            }
        }
    }

    /**
     * Returns an empty string for a null or empty set, or when no bean has a roomId; otherwise a
     * JSON array of ExposureEntityV2 with room id, rule type, position, tabType and tab.
     */
    private fun buildExposureJson(exposureSet1: Set<GroupRoomListUserBean>?): String {
        if (exposureSet1 != null && exposureSet1.size > 0) {
            val exposures: MutableList<ExposureEntityV2> = ArrayList()
            for (bean in exposureSet1) {
                // Beans without a roomId are dropped, so they appear in neither the JSON nor
                // sortedExposures.
                if (!TextUtils.isEmpty(bean.roomId)) {
                    exposures.add(
                            ExposureEntityV2(
                                    null,
                                    null,
                                    bean.roomId,
                                    ExposureNewRuleType.FEED_LISTS_LABEL_ROOMCARD_SHOW.typeDesc,
                                    bean.position,
                                    tabType,
                                    tab
                            )
                    )
                }
            }
            //请求的曝光列表
            sortedExposures.clear()
            // sortedExposures is replaced only for a non-empty input set; a null or empty set
            // leaves its old contents.
            sortedExposures.addAll(exposures)
            return if (exposures.size > 0) {
                GsonUtils.toJson(exposures)
            } else {
                ""
            }
        }
        return ""
    }
}
