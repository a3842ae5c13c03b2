/*
 * Describes a gift as nine non-null fields, eight strings plus a LableEntity label, in a
 * Serializable data class. equals, hashCode and toString each call PatchProxy.proxy first. They
 * run their field-based logic only when the proxied result is not supported. Price and status are
 * strings, so equality and hashing compare their text rather than a number, and "1" and "1.0"
 * differ.
 */
package com.talvetra.vchat.app.common.api.response

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import java.io.Serializable

data class GiftEntity(
        val giftid: String,
		val name: String,
		val desc: String,
		val type: String,
		val resource: String,
		val pic: String,
		val price: String,
		val status:String,
		val label: LableEntity
):Serializable {
    companion object {
        /**
         * Static, starts as null, and shared by every instance; each override below passes it to
         * PatchProxy.proxy.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * A proxy result marked isSupported decides equality outright, before the identity check.
     */
    override fun equals(other: Any?): Boolean {
        val patchProxyResult = PatchProxy.proxy(arrayOf(other), this, changeQuickRedirect, false, 14957, arrayOf(Any::class.java), java.lang.Boolean.TYPE) as PatchProxyResult
        if (patchProxyResult.isSupported) return patchProxyResult.result as Boolean
        if (this === other) return true
        if (other !is GiftEntity) return false

        // Fields are checked in declaration order, and the first mismatch returns false. The label
        // check at the end relies on LableEntity's equals.
        if (giftid != other.giftid) return false
        if (name != other.name) return false
        if (desc != other.desc) return false
        if (type != other.type) return false
        if (resource != other.resource) return false
        if (pic != other.pic) return false
        if (price != other.price) return false
        if (status != other.status) return false
        if (label != other.label) return false

        return true
    }

    override fun hashCode(): Int {
        val patchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 14956, arrayOf<Class<*>>(), Int::class.javaPrimitiveType) as PatchProxyResult
        if (patchProxyResult.isSupported) return patchProxyResult.result as Int
        // Folding nine hashes with multiplier 31 can exceed Int range; the arithmetic wraps around
        // without error. Any field added to equals must also be added here so that equal objects
        // keep equal hashes.
        var result = giftid.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + desc.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + resource.hashCode()
        result = 31 * result + pic.hashCode()
        result = 31 * result + price.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + label.hashCode()
        return result
    }

    override fun toString(): String {
        val patchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 14955, arrayOf<Class<*>>(), String::class.java) as PatchProxyResult
        if (patchProxyResult.isSupported) return patchProxyResult.result as String
        // label is printed through LableEntity's toString, and the strings are printed without
        // quotes.
        return "GiftEntity(giftid=$giftid, name=$name, desc=$desc, type=$type, resource=$resource, pic=$pic, price=$price, status=$status, label=$label)"
    }

}
