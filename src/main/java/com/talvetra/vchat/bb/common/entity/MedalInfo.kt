/*
 * Pairs a nullable count with a nullable gotoStr as a Serializable value, with equals, hashCode
 * and toString all built over both fields. Each override consults the Robust PatchProxy first and
 * returns the patched result when the call is supported.
 */
package com.talvetra.vchat.bb.common.entity

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import java.io.Serializable

data class MedalInfo(
    val count: Int?,
    val gotoStr: String?
): Serializable {
    companion object{@JvmField var changeQuickRedirect: ChangeQuickRedirect? = null}

    override fun equals(other: Any?): Boolean {
        val patchProxy = PatchProxy.proxy(
            arrayOf(other),
            this,
            changeQuickRedirect,
            false,
            16722,
            arrayOf<Class<*>>(Any::class.java),
            Boolean::class.javaPrimitiveType
        )
        if (patchProxy.isSupported) {
            return patchProxy.result as Boolean
        }
        if (this === other) {
            return true
        }
        if (other !is MedalInfo) {
            return false
        }
        // Int? values compare by value, so boxed counts of equal value match, and null matches
        // only null.
        if (count != other.count) {
            return false
        }
        return gotoStr == other.gotoStr
    }

    override fun hashCode(): Int {
        val patchProxy = PatchProxy.proxy(
            arrayOf<Any>(),
            this,
            changeQuickRedirect,
            false,
            16721,
            arrayOf<Class<*>>(),
            Int::class.javaPrimitiveType
        )
        return if (patchProxy.isSupported) {
            patchProxy.result as Int
        } else {
            // For example, count=2 and gotoStr=null give 31*2+0 = 62. A null count contributes 0,
            // the same as a count of 0, so those two cases hash alike but are not equal.
            31 * (if (count != null) count.hashCode() else 0) + if (gotoStr != null) gotoStr.hashCode() else 0
        }
    }

    override fun toString(): String {
        val patchProxy = PatchProxy.proxy(
            arrayOf<Any>(),
            this,
            changeQuickRedirect,
            false,
            16720,
            arrayOf<Class<*>>(),
            String::class.java
        )
        return if (patchProxy.isSupported) {
            patchProxy.result as String
        } else {
            "MedalInfo(count=$count, gotoStr=" + gotoStr + ')'.toString()
        }
    }
}
