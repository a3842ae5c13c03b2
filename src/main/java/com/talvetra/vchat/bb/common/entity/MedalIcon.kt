/*
 * Holds one medal's six nullable text fields as a Serializable value, and opens a Flutter page
 * about a given medal through ARouter. Each override first asks the Robust PatchProxy whether a
 * patch takes the call. If it does, the override returns the patched result; otherwise it runs its
 * own body. equals, hashCode and toString all cover the same six fields in the same order, so two
 * equal instances also hash alike.
 */
package com.talvetra.vchat.bb.common.entity

import android.os.Bundle
import com.alibaba.android.arouter.launcher.ARouter
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import java.io.Serializable

data class MedalIcon(
    val id: String?,
    val icon: String?,
    val littleIcon: String?,
    val name: String?,
    val level: String?,
    val desc: String?
) : Serializable {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        /**
         * Does nothing for a null medal. Otherwise it sends the medal id and the source as route
         * parameters, turning either null into an empty string so the map never holds null.
         */
        fun gotoFlutterDetailPage(icon: MedalIcon?, inSource: String?) {
            val patchProxy = PatchProxy.proxy(
                arrayOf<Any?>(icon, inSource),
                this,
                changeQuickRedirect,
                false,
                16712,
                arrayOf<Class<*>>(MedalIcon::class.java, String::class.java),
                Void.TYPE
            )
            if (patchProxy.isSupported) {
                return
            }
            if (icon == null) {
                return
            }
            val bundle = Bundle()
            bundle.putString("url", "medal_other_get_conditions_page")
            // medalId and innersource go into one HashMap so both values can travel as a single
            // Serializable bundle entry under url_param.
            val hashMap = HashMap<String, String?>()
            hashMap["medalId"] = if (icon.id != null) icon.id else ""
            hashMap["innersource"] = inSource ?: ""
            bundle.putSerializable("url_param", hashMap)
            bundle.putString("flutterview_transparency_mode", "transparent")
            // The route is fixed; the page shown inside it is chosen by the url entry set above.
            ARouter.getInstance().build("/app/flutter").with(bundle).navigation()
        }
    }

    override fun equals(other: Any?): Boolean {
        val patchProxy = PatchProxy.proxy(
            arrayOf(other),
            this,
            changeQuickRedirect,
            false,
            16711,
            arrayOf<Class<*>>(Any::class.java),
            Boolean::class.javaPrimitiveType
        )
        if (patchProxy.isSupported) {
            return patchProxy.result as Boolean
        }
        // A same-reference check returns before any field is compared. A MedalIconBean with
        // identical values still fails the type check below.
        if (this === other) {
            return true
        }
        if (other !is MedalIcon) {
            return false
        }
        // Fields are compared in declaration order and the first mismatch returns false; two null
        // values count as equal.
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
        return desc == other.desc
    }

    override fun hashCode(): Int {
        val patchProxy = PatchProxy.proxy(
            arrayOf<Any>(),
            this,
            changeQuickRedirect,
            false,
            16710,
            arrayOf<Class<*>>(),
            Int::class.javaPrimitiveType
        )
        if (patchProxy.isSupported) {
            return patchProxy.result as Int
        }
        // Folds each field into a running total multiplied by 31, with null counting as 0. For
        // example, id="a" (hash 97) with every other field null gives 97 times 31 to the fifth
        // power, 2777027647, which wraps in Int to -1517939649.
        return (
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
                ) +
            if (desc != null) desc.hashCode() else 0
            )
    }

    override fun toString(): String {
        val patchProxy = PatchProxy.proxy(
            arrayOf<Any>(),
            this,
            changeQuickRedirect,
            false,
            16709,
            arrayOf<Class<*>>(),
            String::class.java
        )
        if (patchProxy.isSupported) {
            return patchProxy.result as String
        }
        return "MedalIcon(id=$id, icon=$icon, littleIcon=$littleIcon, name=$name, level=$level, desc=$desc)"
    }

}
