/*
 * Decides whether profile feature entries show a red dot. hasRedPoint scans a list and
 * checkRedPoint judges one tapped entry. For type 6 they share a stored click time. A dot is
 * forced while no phone is bound, or while the entry is flagged (ispoint 1) and updated after that
 * time. Otherwise the entry's flag or the cloud push flag decides. Only checkRedPoint writes the
 * click time.
 */
package com.talvetra.vchat.module_profile.helper

import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.bb.common.entity.profile.ProfileFetureInfo
import com.talvetra.vchat.framework.util.PreferenceCache

object RedPointHelper {
    fun hasRedPoint(list: List<ProfileFetureInfo>?): Boolean {
        if (list.isNullOrEmpty()) return false
        var hasRed = false
        for (info in list) {
            // Type 6 uses the shared click time; every other type here follows redPointShow alone.
            if (info.type == 6) {
                val clickTime = PreferenceCache.getInstance().get("setting_red_click_time", 0L) as Long
                // uptime is scaled by 1000 to compare with the millisecond click time, so uptime
                // 1700 becomes 1,700,000.
                hasRed = if (VchatCloundConfig.hasBoundPhone() && (clickTime >= info.uptime * 1000 || 1 != info.ispoint)) {
                    //此时只受redPointShow 和云端推送状态影响
                    info.redPointShow || VchatCloundConfig.isRoomImPushRedDot()
                } else {
                    true
                }
                // Stops at the first entry with a dot; if none has one, the loop ends and false is
                // returned.
                if (hasRed) return true
            } else {
                hasRed = info.redPointShow
                if (hasRed) return true
            }
        }
        return hasRed
    }

    /**
     * 检测当前点击的项
     */
    fun checkRedPoint(info: ProfileFetureInfo?): Boolean {
        if (info == null) return false
        if (info.type == 6) {
            // Same test as hasRedPoint, so the list and the tapped item agree before the tap is
            // recorded.
            val clickTime = PreferenceCache.getInstance().get("setting_red_click_time", 0L) as Long
            val hasRed = if (VchatCloundConfig.hasBoundPhone() && (clickTime >= info.uptime * 1000 || 1 != info.ispoint)) {
                info.redPointShow || VchatCloundConfig.isRoomImPushRedDot()
            } else {
                // 记录本次点击时间
                PreferenceCache.getInstance().put("setting_red_click_time", System.currentTimeMillis())
                // This tap still reports a dot; the stored time only changes later checks.
                true
            }
            return hasRed
        } else if (info.type == 0) {
            return false
        } else {
            return info.redPointShow
        }

    }
}
