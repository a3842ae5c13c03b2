/*
 * Holds one auction participant read from a response, with Gson filling toNextLevel from the JSON
 * key to_next_level. Each of equals, hashCode and toString first hands its call to Robust's
 * PatchProxy along with the shared changeQuickRedirect field. When the proxy reports isSupported,
 * its result is returned; otherwise the method runs its own body over all eight properties.
 */
package com.talvetra.vchat.module_room.auction.api.response

import com.google.gson.annotations.SerializedName
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import java.io.Serializable

data class RoomAuctionerBean(
    var userid: String? = null,
    var name: String? = null,
    var avatar: String? = null,
    var times: Int = 0,
    var badge: BadgeBean? = null,
    var diamond: Int = 0,
    var rank: Int=0,
    @SerializedName(value = "to_next_level")
    var toNextLevel:Int = 0
) : Serializable{

    companion object {
        @JvmField var changeQuickRedirect: ChangeQuickRedirect? = null;
    }
    override fun equals(other: Any?): Boolean {
        val constructorArgs = arrayOfNulls<Any>(1)
        constructorArgs[0] = other
        // The argument array and the Class array give the proxy the call's parameters and return
        // type. Each of the three methods passes its own distinct number.
        val perfEntity: PatchProxyResult = PatchProxy.proxy(constructorArgs, this, changeQuickRedirect, false, 45817, arrayOf<Class<*>>(Any::class.java), Boolean::class.javaPrimitiveType)
        if (perfEntity.isSupported) {
            return (perfEntity.result) as Boolean
        }
        if (this === other) return true
        if (other !is RoomAuctionerBean) return false

        // Each != on a nullable property is null-safe and calls equals, so two nulls count as
        // equal.
        if (userid != other.userid) return false
        if (name != other.name) return false
        if (avatar != other.avatar) return false
        if (times != other.times) return false
        if (badge != other.badge) return false
        if (diamond != other.diamond) return false
        if (rank != other.rank) return false
        if (toNextLevel != other.toNextLevel) return false

        return true
    }

    override fun hashCode(): Int {
        val constructorArgs = arrayOfNulls<Any>(0)
        val perfEntity: PatchProxyResult = PatchProxy.proxy(constructorArgs, this, changeQuickRedirect, false, 45816, arrayOf<Class<*>>(), Int::class.javaPrimitiveType)
        if (perfEntity.isSupported) {
            return (perfEntity.result) as Int
        }
        // Folds the fields in declaration order as result = 31 * result + hash. A null counts as 0
        // and an Int hashes to its own value. For example, times = 3 with every other field null
        // or 0 gives 3, then 93, 2883, 89373, 2770563.
        var result = userid?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (avatar?.hashCode() ?: 0)
        result = 31 * result + times.hashCode()
        result = 31 * result + (badge?.hashCode() ?: 0)
        result = 31 * result + diamond.hashCode()
        result = 31 * result + rank.hashCode()
        result = 31 * result + toNextLevel.hashCode()
        return result
    }

    override fun toString(): String {
        val constructorArgs = arrayOfNulls<Any>(0)
        val perfEntity: PatchProxyResult = PatchProxy.proxy(constructorArgs, this, changeQuickRedirect, false, 45815, arrayOf<Class<*>>(), String::class.java)
        if (perfEntity.isSupported) {
            return (perfEntity.result) as String
        }
        // String templates print a null property as the text null.
        return "RoomAuctionerBean(userid=$userid, name=$name, avatar=$avatar, times=$times, badge=$badge, diamond=$diamond, rank=$rank, toNextLevel=$toNextLevel)"
    }
}
