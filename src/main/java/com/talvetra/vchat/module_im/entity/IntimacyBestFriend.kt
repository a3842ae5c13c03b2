/*
 * Holds one intimacy relation record: a maintain time, a level, a name and a type, plus nullable
 * nested user and skin details, and is Serializable so it can be passed whole. Its equals,
 * hashCode and toString restate the data-class contract explicitly over all six constructor fields
 * in declaration order.
 */
package com.talvetra.vchat.module_im.entity

import java.io.Serializable

data class IntimacyBestFriend
(
    val maintainTime: Int,
    val otherUserInfo: OtherUserInfo?,
    val relationLevel: Int,
    val relationName: String?,
    val relationType: String?,
    val skinInfo: SkinInfo?
): Serializable{
    // Nested OtherUserInfo and SkinInfo are compared through their own equals, so a null field
    // matches only another null.
    override fun equals(other: Any?):Boolean{
        if (this === other) return true
        if (other !is IntimacyBestFriend) {
            return false
        } else if (this.maintainTime != other.maintainTime) {
            return false
        } else if (this.otherUserInfo != other.otherUserInfo) {
            return false
        } else if (this.relationLevel != other.relationLevel) {
            return false
        } else if (this.relationName != other.relationName) {
            return false
        } else if (this.relationType != other.relationType) {
            return false
        } else if (this.skinInfo != other.skinInfo) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        // Example: maintainTime 1, relationLevel 2 and every nullable field null steps 1, 31, 963,
        // 29853, 925443, 28688733; Int arithmetic wraps silently on overflow.
        var result = this.maintainTime.hashCode()
        result = result * 31 + (this.otherUserInfo?.hashCode() ?: 0)
        result = result * 31 + this.relationLevel.hashCode()
        result = result * 31 + (this.relationName?.hashCode() ?: 0)
        result = result * 31 + (this.relationType?.hashCode() ?: 0)
        result = result * 31 + (this.skinInfo?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "IntimacyBestFriend(maintainTime=$maintainTime, otherUserInfo=$otherUserInfo, relationLevel=$relationLevel, relationName=$relationName, relationType=$relationType, skinInfo=$skinInfo)"
    }

}
