/*
 * Carries the same six medal fields as MedalIcon plus a listTag, as a Serializable value whose
 * equality, hash and text form all cover those seven fields in order. Each override first hands
 * the call to the Robust PatchProxy and returns the patched result when the proxy reports the call
 * as supported. The class only holds data and has no navigation.
 */
package com.talvetra.vchat.bb.common.entity

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import java.io.Serializable

data class MedalIconBean(
    val id: String?,
    val icon: String?,
    val littleIcon: String?,
    val name: String?,
    val level: String?,
    val desc: String?,
    val listTag: String?
): Serializable {
    /**
     * This redirect is shared and passed to every PatchProxy.proxy call below.
     */
    companion object{@JvmField var changeQuickRedirect: ChangeQuickRedirect? = null}

    override fun equals(other: Any?): Boolean {
        val patchProxy = PatchProxy.proxy(
            arrayOf(other),
            this,
            changeQuickRedirect,
            false,
            16717,
            arrayOf<Class<*>>(Any::class.java),
            java.lang.Boolean.TYPE
        )
        if (patchProxy.isSupported) {
            return patchProxy.result as Boolean
        }
        if (this === other) {
            return true
        }
        // Only another MedalIconBean can match, so a MedalIcon with the same six values is never
        // equal to this bean.
        if (other !is MedalIconBean) {
            return false
        }
        if (id != other.id) {
            return false
        }
        if (icon != other.icon) {
            return false
        }
        if (littleIcon != other.littleIcon) {
            return false
        }
        if (name != other.name) {
            return false
        }
        if (level != other.level) {
            return false
        }
        if (desc != other.desc) {
            return false
        }
        // listTag is compared last, so beans that agree on all six medal fields still differ when
        // only listTag differs.
        return listTag == other.listTag
    }

    override fun hashCode(): Int {
        val patchProxy = PatchProxy.proxy(
            arrayOf<Any>(),
            this,
            changeQuickRedirect,
            false,
            16716,
            arrayOf<Class<*>>(),
            Int::class.javaPrimitiveType
        )
        return if (patchProxy.isSupported) {
            patchProxy.result as Int
        } else {
            // Seven fields are folded with a factor of 31, with null as 0. If only listTag="b" is
            // set, the result is just 98, because every earlier term is zero.
            31 * (
                31 * (
                    31 * (
                        31 * (
                            31 * (
                                31 * (if (id != null) id.hashCode() else 0) + if (icon != null) icon.hashCode() else 0
                                ) +
                            if (littleIcon != null) littleIcon.hashCode() else 0
                            ) + if (name != null) name.hashCode() else 0
                        ) +
                    if (level != null) level.hashCode() else 0
                    ) + if (desc != null) desc.hashCode() else 0
                ) +
                if (listTag != null) listTag.hashCode() else 0
        }
    }

    override fun toString(): String {
        val patchProxy = PatchProxy.proxy(
            arrayOf<Any>(),
            this,
            changeQuickRedirect,
            false,
            16715,
            arrayOf<Class<*>>(),
            String::class.java
        )
        return if (patchProxy.isSupported) {
            patchProxy.result as String
        } else {
            "MedalIconBean(id=" + id + ", icon=" + icon + ", littleIcon=" + littleIcon + ", name=" + name + ", level=" + level + ", desc=" + desc + ", listTag=" + listTag + ')'.toString()
        }
    }
}
