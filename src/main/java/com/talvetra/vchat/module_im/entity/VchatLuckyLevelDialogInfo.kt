/*
 * Holds the optional roulette lucky-upgrade dialog content as a Serializable data class, whose
 * toString, equals and hashCode all depend only on that one property.
 */
package com.talvetra.vchat.module_im.entity

import java.io.Serializable

data class VchatLuckyLevelDialogInfo(
    val rouletteLuckyUpgrade: VchatLuckyLevelDialogMessage?
) : Serializable {

    override fun toString(): String {
        return "VchatLuckyLevelDialogInfo(rouletteLuckyUpgrade=$rouletteLuckyUpgrade)"
    }

    override fun hashCode(): Int {
        // A null payload hashes to 0, which fits equals treating two null payloads as equal.
        return rouletteLuckyUpgrade?.hashCode() ?: 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VchatLuckyLevelDialogInfo) return false

        if (rouletteLuckyUpgrade != other.rouletteLuckyUpgrade) return false
        return true
    }
}
