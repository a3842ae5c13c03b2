/*
 * Pk1vs1MvpInfo is a Serializable, read-only record of a user's id, name, avatar, a play flag, an
 * avatarGoto string and an integer mysteryMenFlag. Like the other entities, it has hand-written
 * equals, hashCode and toString. Each method returns the PatchProxy result when the proxy reports
 * support via the static changeQuickRedirect, and otherwise runs its own code.
 */
package com.talvetra.vchat.roomlink.room.entity

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import java.io.Serializable

data class Pk1vs1MvpInfo(
        val userId: String?,
        val name: String?,
        val avatar: String?,
        val play: Boolean,
        val avatarGoto: String?,
        val mysteryMenFlag: Int
) : Serializable {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun equals(other: Any?): Boolean {
        val patchProxyResult = PatchProxy.proxy(arrayOf(other), this, changeQuickRedirect, false, 60421, arrayOf(java.lang.Object::class.java), Boolean::class.javaPrimitiveType)
        return if (patchProxyResult.isSupported) patchProxyResult.result as Boolean else {
            when {
                this === other -> true
                other !is com.talvetra.vchat.roomlink.room.entity.Pk1vs1MvpInfo -> false
                else -> {
                    // Compares all six properties: play and mysteryMenFlag are primitives compared
                    // by value, and the four strings use equals, with null matching only null.
                    this.userId == other.userId && this.name == other.name && this.avatar == other.avatar && this.play == other.play && this.avatarGoto == other.avatarGoto && this.mysteryMenFlag == other.mysteryMenFlag
                }
            }
        }
    }

    override fun hashCode(): Int {
        val patchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 60420, arrayOf(), Int::class.javaPrimitiveType)
        return if (patchProxyResult.isSupported) patchProxyResult.result as Int else {
            var result: Int = userId?.hashCode() ?: 0
            result = result * 31 + (name?.hashCode() ?: 0)
            result = result * 31 + (avatar?.hashCode() ?: 0)
            // play contributes 1 or 0, and mysteryMenFlag below is added as is; e.g. all strings
            // null, play true and flag 1 give 0, 0, 0, 1, 31, 962.
            result = result * 31 + (if (play) 1 else 0)
            result = result * 31 + (avatarGoto?.hashCode() ?: 0)
            result = result * 31 + mysteryMenFlag
            result
        }
    }

    override fun toString(): String {
        val patchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 60419, arrayOf(), String::class.java)
        // A supported patch result is cast to String; otherwise the template prints every field,
        // with nulls shown as null.
        return if (patchProxyResult.isSupported) patchProxyResult.result as String else "Pk1vs1MvpInfo(userId=$userId, name=$name, avatar=$avatar, play=$play, avatarGoto=$avatarGoto, mysteryMenFlag=$mysteryMenFlag)"
    }
}
