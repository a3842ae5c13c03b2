/*
 * Holds a name and an icon string with value equality. Its three overridden methods ask PatchProxy
 * first via changeQuickRedirect and return the proxy's result when isSupported. Otherwise they
 * compare, hash or print both fields.
 */
package com.talvetra.vchat.module_room.auction.api.response

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import java.io.Serializable

data class WealthBean(
    var name: String? = null,
    var icon: String? = null
) : Serializable {
    companion object {
        @JvmField var changeQuickRedirect: ChangeQuickRedirect? = null;
    }
    override fun equals(other: Any?): Boolean {
        val constructorArgs = arrayOfNulls<Any>(1)
        constructorArgs[0] = other
        val perfEntity: PatchProxyResult = PatchProxy.proxy(constructorArgs, this, changeQuickRedirect, false, 45832, arrayOf<Class<*>>(Any::class.java), Boolean::class.javaPrimitiveType)
        if (perfEntity.isSupported) {
            return (perfEntity.result) as Boolean
        }
        if (this === other) return true
        if (other !is WealthBean) return false

        // Both checks are null-safe, so a bean with both fields null equals any other such bean.
        if (name != other.name) return false
        if (icon != other.icon) return false

        return true
    }

    override fun hashCode(): Int {
        val constructorArgs = arrayOfNulls<Any>(0)
        val perfEntity: PatchProxyResult = PatchProxy.proxy(constructorArgs, this, changeQuickRedirect, false, 45831, arrayOf<Class<*>>(), Int::class.javaPrimitiveType)
        if (perfEntity.isSupported) {
            return (perfEntity.result) as Int
        }
        // The result is 31 times name's hash (0 when null) plus icon's hash (0 when null). With
        // both fields null it is 0, and with only icon set it is just icon's hash.
        var result = name?.hashCode() ?: 0
        result = 31 * result + (icon?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        val constructorArgs = arrayOfNulls<Any>(0)
        val perfEntity: PatchProxyResult = PatchProxy.proxy(constructorArgs, this, changeQuickRedirect, false, 45830, arrayOf<Class<*>>(), String::class.java)
        if (perfEntity.isSupported) {
            return (perfEntity.result) as String
        }
        // A default bean prints as WealthBean(name=null, icon=null).
        return "WealthBean(name=$name, icon=$icon)"
    }
}
