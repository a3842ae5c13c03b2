/*
 * Describes one chat image: its source, main and thumbnail strings, its size w by h, and an
 * is_animated flag.
 */
package com.talvetra.vchat.bb.common.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ImDynamicImageBean(
    val showType: Int = 0,
    val md5: String?,
    val source: String?,
    val main: String?,
    val thumb: String?,
    val thumbName: String?,
    @SerializedName(value="thumb_still")
    val thumbStill: String?,
    val w: Int,
    val h: Int,
    @SerializedName(value="is_animated")
    val isAnimated: Int,
    val id: String?,
    var status: String?) : Serializable {
    /**
     * Equality checks id alone, so two beans with the same id are equal even if every other field
     * differs. Two null ids also compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other is ImDynamicImageBean){
            return this.id == other.id
        }
        return false
    }

    override fun hashCode(): Int {
        // Returning the class hash gives every instance the same hash, which keeps hashCode
        // consistent with the id-only equals.
        return javaClass.hashCode();
    }
}
