/*
 * Carries an intimacy summary: whether a relation exists, a value as text, a percent, and several
 * icon and link strings, with cabinIconSvga optional in the constructor. It is Serializable and
 * restates equals, hashCode and toString explicitly over all eight fields in declaration order.
 */
package com.talvetra.vchat.module_im.entity

import java.io.Serializable

data class IntimacyValueEntity(
    val hasRelation: Boolean,
    val intimacyValue: String?,
    val cabinIcon: String?,
    val cabinGoto: String?,
    var guardRatioIcon: String?,
    var cabinIconV2: String?,
    val percent: Int,
    var cabinIconSvga: String? = null
): Serializable {
    /**
     * Two instances are equal only when all eight fields match, mutable vars included, so an equal
     * pair can stop matching after one is changed.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is IntimacyValueEntity) {
            return false
        } else if (this.hasRelation != other.hasRelation) {
            return false
        } else if (this.intimacyValue != other.intimacyValue) {
            return false
        } else if (this.cabinIcon != other.cabinIcon) {
            return false
        } else if (this.cabinGoto != other.cabinGoto) {
            return false
        } else if (this.guardRatioIcon != other.guardRatioIcon) {
            return false
        } else if (this.cabinIconV2 != other.cabinIconV2) {
            return false
        } else if (this.percent != other.percent) {
            return false
        } else if (this.cabinIconSvga != other.cabinIconSvga) {
            return false
        }

        return true
    }

    /**
     * The var fields feed the hash, so changing one while the object is a HashSet element or
     * HashMap key makes later lookups miss it.
     */
    override fun hashCode(): Int {
        // Example: hasRelation true, percent 50 and all strings null steps 1, 31, 961, 29791,
        // 923521, 28629151, 887503731, then overflows and wraps to 1742811885.
        var result = if (this.hasRelation) 1 else 0
        result = result * 31 + (this.intimacyValue?.hashCode() ?: 0)
        result = result * 31 + (this.cabinIcon?.hashCode() ?: 0)
        result = result * 31 + (this.cabinGoto?.hashCode() ?: 0)
        result = result * 31 + (this.guardRatioIcon?.hashCode() ?: 0)
        result = result * 31 + (this.cabinIconV2?.hashCode() ?: 0)
        result = result * 31 + this.percent.hashCode()
        result = result * 31 + (this.cabinIconSvga?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "IntimacyValueEntity(hasRelation=$hasRelation, intimacyValue=$intimacyValue, cabinIcon=$cabinIcon, cabinGoto=$cabinGoto, guardRatioIcon=$guardRatioIcon, cabinIconV2=$cabinIconV2, percent=$percent, cabinIconSvga=$cabinIconSvga)"
    }

}
