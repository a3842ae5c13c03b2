/*
 * Holds one room income entry for display and Java serialization. Equality and hashing use only
 * type, value, icon, goto and desc, so coinVal, iconRes and spanDesc never make two entries
 * differ. isListItemEqual builds on that equality to compare two whole lists item by item.
 */
package com.talvetra.vchat.roomlink.room.api.response

import android.text.SpannableStringBuilder

import java.io.Serializable

data class RoomInComeInfo(
        val type: String?,           // 类型
        var value: Float = 0f,
        var coinVal: String?,
        var icon: String?,
        var iconRes: Int?,          // icon的资源id
        val goto: String?,          // 点击后跳转
        var desc: String?,
        @Transient var spanDesc: SpannableStringBuilder?
) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (other !is RoomInComeInfo) return false

        if (type != other.type) return false
        if (value != other.value) return false
        if (icon != other.icon) return false
        if (goto != other.goto) return false
        if (desc != other.desc) return false
        return true
    }

    override fun hashCode(): Int {
        // type is nullable; hashCode on a null receiver gives 0, matching the ?: 0 fallback used
        // for the other fields.
        var result = type.hashCode()
        result = 31 * result + value.hashCode()
        result = 31 * result + (icon?.hashCode() ?: 0)
        result = 31 * result + (goto?.hashCode() ?: 0)
        result = 31 * result + (desc?.hashCode() ?: 0)
        return result
    }

    companion object {
        @JvmStatic
        fun isListItemEqual(l1: List<RoomInComeInfo>?, l2: List<RoomInComeInfo>?): Boolean {
            // Two null lists count as equal, while one null list or a size mismatch counts as
            // unequal; order matters, so the same items in another order return false.
            if (l1 == null && l2 == null) return true
            if (l1 == null || l2 == null) return false
            if (l1.size != l2.size) return false
            val s = l1.size
            var i = 0
            while (i < s) {
                if (l1[i] != l2[i]) return false
                ++i
            }
            return true
        }
    }
}
