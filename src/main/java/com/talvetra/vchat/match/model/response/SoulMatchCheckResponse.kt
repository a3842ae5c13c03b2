/*
 * Holds a check result with a trace id and a countLimited flag; both are nullable, so either may
 * be absent.
 */
package com.talvetra.vchat.match.model.response

import java.io.Serializable

data class SoulMatchCheckResponse(val traceid: String?, val countLimited: Boolean?) : Serializable {
    override fun toString(): String {
        return "SoulMatchCheckResponse(traceid=$traceid, countLimited=$countLimited)"
    }
}
