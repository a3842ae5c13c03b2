/*
 * Groups three CardInfo slots from OtherProfileResponse, each nullable, in a Serializable data
 * class. equals, hashCode and toString each give PatchProxy.proxy the first chance to answer.
 * Otherwise they compare, hash or print the three slots in order. Equality is positional, so the
 * same cards placed in different slots make unequal objects.
 */
package com.talvetra.vchat.app.common.api.response

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import java.io.Serializable

/**
 * 卡片信息
 */
data class GiftCardInfo(
    val cardInfo1: OtherProfileResponse.CardInfo?,
    val cardInfo2: OtherProfileResponse.CardInfo?,
    val cardInfo3: OtherProfileResponse.CardInfo?
):Serializable{
    companion object {
        /**
         * Static field shared by all instances and null at start; it is passed to every
         * PatchProxy.proxy call below.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    override fun equals(other: Any?): Boolean {
        val patchProxyResult = PatchProxy.proxy(arrayOf(other), this, changeQuickRedirect, false, 14952, arrayOf(Any::class.java), java.lang.Boolean.TYPE) as PatchProxyResult
        if (patchProxyResult.isSupported) return patchProxyResult.result as Boolean
        if (this === other) return true
        if (other !is GiftCardInfo) return false

        // Uses CardInfo's own equals; a null slot matches only another null slot.
        if (cardInfo1 != other.cardInfo1) return false
        if (cardInfo2 != other.cardInfo2) return false
        if (cardInfo3 != other.cardInfo3) return false

        return true
    }

    override fun hashCode(): Int {
        val patchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 14951, arrayOf<Class<*>>(), Int::class.javaPrimitiveType) as PatchProxyResult
        if (patchProxyResult.isSupported) return patchProxyResult.result as Int
        // Slot order changes the hash: it is (a*31 + b)*31 + c with null as 0. Slot hashes 1, 2, 3
        // give 1026, while 3, 2, 1 give 2946.
        var result = cardInfo1?.hashCode() ?: 0
        result = 31 * result + (cardInfo2?.hashCode() ?: 0)
        result = 31 * result + (cardInfo3?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        val patchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 14950, arrayOf<Class<*>>(), String::class.java) as PatchProxyResult
        if (patchProxyResult.isSupported) return patchProxyResult.result as String
        return "GiftCardInfo(cardInfo1=$cardInfo1, cardInfo2=$cardInfo2, cardInfo3=$cardInfo3)"
    }

}
