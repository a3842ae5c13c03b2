/*
 * Describes one gift as a Serializable value that Gson can fill from JSON: giftId comes from the
 * giftid key and the other fields from keys with their own names. equals, hashCode and toString
 * span all five fields. Each sits behind a Robust PatchProxy check that returns the patched result
 * when supported. price is kept as text rather than a number, so comparisons on it are string
 * comparisons.
 */
package com.talvetra.vchat.bb.common.entity

import com.google.gson.annotations.SerializedName
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import java.io.Serializable

data class MessageCheckSendGiftInfo(
    @SerializedName("giftid")
    val giftId: String?,
    val image: String?,
    val name: String?,
    val price: String?,
    val canSend: Boolean?
): Serializable {
    companion object{@JvmField var changeQuickRedirect: ChangeQuickRedirect? = null}

    override fun equals(other: Any?): Boolean {
        val patchProxy = PatchProxy.proxy(
            arrayOf(other),
            this,
            changeQuickRedirect,
            false,
            16727,
            arrayOf<Class<*>>(Any::class.java),
            java.lang.Boolean.TYPE
        )
        if (patchProxy.isSupported) {
            return patchProxy.result as Boolean
        }
        if (this === other) {
            return true
        }
        if (other !is MessageCheckSendGiftInfo) {
            return false
        }
        if (giftId != other.giftId) {
            return false
        }
        if (image != other.image) {
            return false
        }
        if (name != other.name) {
            return false
        }
        if (price != other.price) {
            return false
        }
        // canSend is Boolean?, so null, true and false are three distinct states, and null equals
        // only null.
        return canSend == other.canSend
    }

    override fun hashCode(): Int {
        val patchProxy = PatchProxy.proxy(
            arrayOf<Any>(),
            this,
            changeQuickRedirect,
            false,
            16726,
            arrayOf<Class<*>>(),
            Int::class.javaPrimitiveType
        )
        return if (patchProxy.isSupported) {
            patchProxy.result as Int
        } else {
            // Fields are folded with a factor of 31, with null as 0. Boolean hashes follow Java,
            // so with only canSend set the result is 1231 for true and 1237 for false.
            31 * (
                31 * (
                    31 * (
                        31 * (if (giftId != null) giftId.hashCode() else 0) + if (image != null) image.hashCode() else 0
                        ) +
                    if (name != null) name.hashCode() else 0
                    ) + if (price != null) price.hashCode() else 0
                ) +
                if (canSend != null) canSend.hashCode() else 0
        }
    }

    override fun toString(): String {
        val patchProxy = PatchProxy.proxy(
            arrayOf<Any>(),
            this,
            changeQuickRedirect,
            false,
            16725,
            arrayOf<Class<*>>(),
            String::class.java
        )
        return if (patchProxy.isSupported) {
            patchProxy.result as String
        } else {
            "MessageCheckSendGiftInfo(giftId=" + giftId + ", image=" + image + ", name=" + name + ", price=" + price + ", canSend=" + canSend + ')'.toString()
        }
    }
}
