/*
 * Holds a single integer entice value, and its toString matches the data class default.
 */
package com.talvetra.vchat.match.model.response

import java.io.Serializable

data class SoulMatchEnticeResponse(val entice: Int): Serializable {
    override fun toString(): String {
        return "SoulMatchEnticeResponse(entice=$entice)"
    }
}
