/*
 * Participant is a Serializable holder for a participant's id, name, avatar, score, points,
 * status, supporter count and a list of top supporter avatars. Every property is a nullable var
 * that defaults to null. Its equals, hashCode and toString each consult PatchProxy through the
 * static changeQuickRedirect field first. Each falls back to its own body when no supported patch
 * result comes back.
 */
package com.talvetra.vchat.roomlink.room.entity

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import java.io.Serializable

/**
 * Because every parameter has a default, Participant() can be built empty and filled field by
 * field; the properties are mutable and all feed hashCode, so changing one while the object is a
 * hash set element or map key leaves it unfindable there.
 */
data class Participant(
        var participantId: String? = null,
        var name: String? = null,
        var avatar: String? = null,
        var score: Int? = null,
        var points: Int? = null,
        var status: Int? = null,
        var supporterCount: Int? = null,
        var topSupporterAvatar: List<String>? = null
) : Serializable {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun equals(other: Any?): Boolean {
        val patchProxyResult = PatchProxy.proxy(arrayOf(other), this, changeQuickRedirect, false, 60416, arrayOf(java.lang.Object::class.java), Boolean::class.javaPrimitiveType)
        return if (patchProxyResult.isSupported) patchProxyResult.result as Boolean else {
            when {
                this === other -> true
                other !is com.talvetra.vchat.roomlink.room.entity.Participant-> false
                else -> {
                    // Field-by-field ==, where null equals only null; topSupporterAvatar uses List
                    // equality, so the same avatars in the same order match whatever the list
                    // implementation.
                    this.participantId == other.participantId && this.name == other.name && this.avatar == other.avatar && this.score == other.score && this.points == other.points && this.status == other.status && this.supporterCount == other.supporterCount && this.topSupporterAvatar == other.topSupporterAvatar
                }
            }
        }
    }

    override fun hashCode(): Int {
        val patchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 60415, arrayOf(), Int::class.javaPrimitiveType)
        return if (patchProxyResult.isSupported) patchProxyResult.result as Int else {
            // Boxed Int fields hash to their own value and nulls to 0; e.g. with only score = 5
            // set, the steps give 0, 0, 0, 5, then 155, 4805, 148955, 4617605.
            var result: Int = participantId?.hashCode() ?: 0
            result = result * 31 + (name?.hashCode() ?: 0)
            result = result * 31 + (avatar?.hashCode() ?: 0)
            result = result * 31 + (score?.hashCode() ?: 0)
            result = result * 31 + (points?.hashCode() ?: 0)
            result = result * 31 + (status?.hashCode() ?: 0)
            result = result * 31 + (supporterCount?.hashCode() ?: 0)
            result = result * 31 + (topSupporterAvatar?.hashCode() ?: 0)
            result
        }
    }

    override fun toString(): String {
        val patchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 60414, arrayOf(), String::class.java)
        // Plain concatenation prints unset properties as the text null rather than failing.
        return if (patchProxyResult.isSupported) patchProxyResult.result as String else {
            "Participant(participantId=" + participantId + ", name=" + name + ", avatar=" + avatar + ", score=" + score + ", points=" + points + ", status=" + status + ", supporterCount=" + supporterCount + ", topSupporterAvatar=" + topSupporterAvatar + ")"
        }
    }
}
