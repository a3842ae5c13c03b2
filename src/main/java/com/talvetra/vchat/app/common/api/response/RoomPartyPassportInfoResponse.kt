/*
 * Serializable data holder for a level and its progress values, plus a null-aware helper that says
 * whether two responses carry the same content.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

data class RoomPartyPassportInfoResponse(
    var level: Int,
    // 当前值
    var nowValue: Int,
    // 下一个等级最大值
    var maxValue: Int,
    var roomPassUrl :String?,
    var recommendPassUrl :String?,
    // 点击跳转
    var passGoto:String?
): Serializable{
    companion object {
        @JvmStatic
        fun equal(oldBean: RoomPartyPassportInfoResponse?, newBean: RoomPartyPassportInfoResponse?): Boolean {
            // Two nulls count as equal, and exactly one null counts as different.
            return if (oldBean == null && newBean == null) {
                true
            } else if (oldBean == null || newBean == null) {
                false
            } else {
                // Compares all six properties; for example, the same level with nowValue 3 versus
                // 4 returns false.
                oldBean.level == newBean.level &&
                        oldBean.nowValue == newBean.nowValue &&
                        oldBean.maxValue == newBean.maxValue &&
                        oldBean.roomPassUrl == newBean.roomPassUrl &&
                        oldBean.recommendPassUrl == newBean.recommendPassUrl &&
                        oldBean.passGoto == newBean.passGoto

            }
        }
    }

}
