/*
 * Describes one type entry with an id, four nullable strings and a list of level entries.
 * Equality, hashing and text go through PatchProxy and changeQuickRedirect first, and the proxy's
 * result wins when isSupported. Otherwise they are computed from id, name, image, color and
 * background.
 */
package com.talvetra.vchat.module_room.auction.api.response

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import java.io.Serializable

data class TypeInfoBean(
    var id: Int = 0,
    var name: String? = null,
    var image: String? = null,
    var color: String? = null,
    var background: String? = null,
    /** The relation type's levels, which the panel's progress shows. */
    var levelInfos: List<com.talvetra.vchat.roomlink.room.entity.LevelInfoEntity>? = null
) : Serializable {
    companion object {
        @JvmField var changeQuickRedirect: ChangeQuickRedirect? = null;
    }
    override fun equals(other: Any?): Boolean {
        val constructorArgs = arrayOfNulls<Any>(1)
        constructorArgs[0] = other
        val perfEntity: PatchProxyResult = PatchProxy.proxy(constructorArgs, this, changeQuickRedirect, false, 45827, arrayOf<Class<*>>(Any::class.java), Boolean::class.javaPrimitiveType)
        if (perfEntity.isSupported) {
            return (perfEntity.result) as Boolean
        }
        if (this === other) return true
        if (other !is TypeInfoBean) return false

        // The id is compared first, so beans with different ids return false before any string is
        // checked.
        if (id != other.id) return false
        if (name != other.name) return false
        if (image != other.image) return false
        if (color != other.color) return false
        if (background != other.background) return false

        return true
    }

    override fun hashCode(): Int {
        val constructorArgs = arrayOfNulls<Any>(0)
        val perfEntity: PatchProxyResult = PatchProxy.proxy(constructorArgs, this, changeQuickRedirect, false, 45826, arrayOf<Class<*>>(), Int::class.javaPrimitiveType)
        if (perfEntity.isSupported) {
            return (perfEntity.result) as Int
        }
        // Each string adds 31 times the running result plus its own hash, or 0 for null, and the
        // sum wraps on Int overflow. For example, id = 5 with all strings null goes 5, 155, 4805,
        // 148955, 4617605.
        var result = id.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (image?.hashCode() ?: 0)
        result = 31 * result + (color?.hashCode() ?: 0)
        result = 31 * result + (background?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        val constructorArgs = arrayOfNulls<Any>(0)
        val perfEntity: PatchProxyResult = PatchProxy.proxy(constructorArgs, this, changeQuickRedirect, false, 45825, arrayOf<Class<*>>(), String::class.java)
        if (perfEntity.isSupported) {
            return (perfEntity.result) as String
        }
        // A default bean prints as TypeInfoBean(id=0, name=null, image=null, color=null,
        // background=null).
        return "TypeInfoBean(id=$id, name=$name, image=$image, color=$color, background=$background)"
    }
}
