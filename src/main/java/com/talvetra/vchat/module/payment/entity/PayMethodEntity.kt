/*
 * Holds one payment method parsed by Gson, with is_default in the JSON mapped to isDefault. It can
 * be passed around as Serializable. equals and hashCode compare all four fields.
 */
package com.talvetra.vchat.module.payment.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PayMethodEntity(
        val type: Int,
        val icon: String?,
        @SerializedName(value = "is_default") var isDefault: Int,
        var num: Int
) : Serializable {
    /**
     * isDefault and num are mutable, so changing them after storing the object in a hash-based
     * collection changes its hash.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PayMethodEntity) return false
        if (type != other.type) return false
        if (icon != other.icon) return false
        if (isDefault != other.isDefault) return false
        if (num != other.num) return false
        return true
    }

    override fun hashCode(): Int {
        var result = type
        // A null icon contributes 0.
        result = 31 * result + (icon?.hashCode() ?: 0)
        result = 31 * result + isDefault.hashCode()
        result = 31 * result + num.hashCode()
        return result
    }
}
