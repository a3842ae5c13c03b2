/*
 * Describes the background of a cp application: a type and id, an optional name, image and
 * resource URL, and a duration. Equality and hashing are written out by hand over all six fields.
 */
package com.talvetra.vchat.module_im.entity

import java.io.Serializable

/**
 * cp申请的背景
 */
data class VchatRelationCpBackground(val type: Int, val id: Int, val name: String?, val image: String?, val resourceUrl: String?,
                                     val duration: Int) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VchatRelationCpBackground) return false

        if (type != other.type) return false
        if (id != other.id) return false
        if (name != other.name) return false
        if (image != other.image) return false
        if (resourceUrl != other.resourceUrl) return false
        if (duration != other.duration) return false

        return true
    }

    /**
     * Example: type 1, id 2, null strings and duration 0 step through 1, 33, 1023, 31713, 983103,
     * 30476193. Null strings add 0, and Int arithmetic wraps on overflow.
     */
    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (image?.hashCode() ?: 0)
        result = 31 * result + (resourceUrl?.hashCode() ?: 0)
        result = 31 * result + duration.hashCode()
        return result
    }

    override fun toString(): String {
        return "VchatRelationCpBackground(type=$type, id=$id, name=$name, image=$image, resourceUrl=$resourceUrl, duration=$duration)"
    }


}
