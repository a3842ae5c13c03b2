/*
 * Holds an emoji effect image as an immutable, serializable value: main and thumbnail images,
 * texts for the sender and receiver, an id, a resource URL and an integer resource type. Equality
 * and hash code are written out over all eight properties, so two beans are equal only when every
 * field matches, and equal beans hash alike.
 */
package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

data class ImEmojiEffectImageBean(
        val main: String?,
        val thumb: String?,
        val thumbName: String?,
        val sendText: String?,
        val receiveText: String?,
        val id: String?,
        val resourceUrl: String?,
        val resourceType: Int
): Serializable {

    /**
     * Null properties count as equal to null on the other side, because Kotlin == handles null
     * before calling equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ImEmojiEffectImageBean) return false
        return main == other.main && thumb == other.thumb && thumbName == other.thumbName && sendText == other.sendText && receiveText == other.receiveText
                && id == other.id && resourceUrl == other.resourceUrl && resourceType == other.resourceType
    }

    /**
     * Folds each property in the order equals checks them, as result = 31 * result + hash, with a
     * null property adding 0.
     */
    override fun hashCode(): Int {
        var result = main?.hashCode() ?: 0
        result = 31 * result + (thumb?.hashCode() ?: 0)
        result = 31 * result + (thumbName?.hashCode() ?: 0)
        result = 31 * result + (sendText?.hashCode() ?: 0)
        result = 31 * result + (receiveText?.hashCode() ?: 0)
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (resourceUrl?.hashCode() ?: 0)
        result = 31 * result + resourceType.hashCode()
        return result
    }

}
