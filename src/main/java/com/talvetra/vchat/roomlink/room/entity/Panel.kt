/*
 * Panel is a Serializable record with read-only properties: an enabled flag, two nullable reward
 * objects, a next level, two nullable strings and a status, with equals, hashCode and toString
 * written out by hand. Each of those three methods first asks the Robust library's PatchProxy for
 * a result, passing the shared changeQuickRedirect field. The method runs its own body only when
 * the proxy reports the call as unsupported.
 */
package com.talvetra.vchat.roomlink.room.entity

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import java.io.Serializable

data class Panel(
        val enabled: Boolean,
        val hostReward: HostReward?,
        val nextLevel: Int,
        val ruleUrl: String?,
        val startTime: String?,
        val status: Int,
        val userReward: UserReward?
) : Serializable{
        companion object {
                @JvmField
                var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        override fun equals(other: Any?): Boolean {
                // Passes the argument, its parameter type and the Boolean return type; only a
                // result flagged isSupported skips the comparison below, and its value is cast to
                // Boolean.
                val patchProxyResult = PatchProxy.proxy(arrayOf(other), this, changeQuickRedirect, false, 60411, arrayOf(java.lang.Object::class.java), Boolean::class.javaPrimitiveType)
                return if (patchProxyResult.isSupported) patchProxyResult.result as Boolean else {
                        // Compares all seven properties with ==, so each nullable property matches
                        // when both sides are null and otherwise by its own equals; these are the
                        // same fields hashCode mixes, so equal panels always hash alike.
                        this === other || ((other is com.talvetra.vchat.roomlink.room.entity.Panel) &&  enabled == other.enabled && this.hostReward == other.hostReward && this.nextLevel == other.nextLevel && this.ruleUrl == other.ruleUrl && this.startTime == other.startTime && this.status == other.status && this.userReward == other.userReward)
                }
        }

        override fun hashCode(): Int {
                val patchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 60410, arrayOf(), Int::class.javaPrimitiveType)
                return if (patchProxyResult.isSupported) patchProxyResult.result as Int else {
                        // Starts from 1 or 0 for enabled, then multiplies by 31 and adds each
                        // field, with nulls counting as 0; e.g. enabled true, nextLevel 2, status
                        // 1 and all nullables null step through 1, 31, 963, 29853, 925443,
                        // 28688734, 889350754. Larger values wrap silently within Int.
                        var result: Int = if (enabled) 1 else 0
                        result = result * 31 + (hostReward?.hashCode() ?: 0)
                        result = result * 31 + nextLevel
                        result = result * 31 + (ruleUrl?.hashCode() ?: 0)
                        result = result * 31 + (startTime?.hashCode() ?: 0)
                        result = result * 31 + status
                        result = result * 31 + (userReward?.hashCode() ?: 0)
                        result
                }
        }

        override fun toString(): String {
                val patchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 60409, arrayOf(), String::class.java)
                return if (patchProxyResult.isSupported) patchProxyResult.result as String else {
                        "Panel(enabled=$enabled, hostReward=$hostReward, nextLevel=$nextLevel, ruleUrl=$ruleUrl, startTime=$startTime, status=$status, userReward=$userReward)"
                }
        }
}
