/*
 * Holds a matched user's level as a name, a numeric level and an image, built from a JSON object
 * by parse and compared over all three fields.
 */
package com.talvetra.vchat.bb.common.entity

import java.io.Serializable
import org.json.JSONObject

data class MatchUserLevel(
        var name: String?,
        var level: Int,
        var image: String?
): Serializable {

    companion object {

        /**
         * Returns null only for null input. Missing keys give "" for the strings and 0 for level,
         * so {"level":"3"} yields name "", level 3 and image "".
         */
        fun parse(json: JSONObject?): MatchUserLevel? {
            if (null == json) return null
            return MatchUserLevel(json.optString("name"), json.optInt("level"), json.optString("image"))
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MatchUserLevel) return false
        return name == other.name && level == other.level && image == other.image
    }

    /**
     * Uses a 31-based hash over the fields in equals' order, with a null string adding 0.
     */
    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + level.hashCode()
        result = 31 * result + (image?.hashCode() ?: 0)
        return result
    }
}
