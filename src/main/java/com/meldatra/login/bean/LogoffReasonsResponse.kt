/*
 * Holds the logoff reasons in the single non-null list field reason.
 */
package com.meldatra.login.bean

import java.io.Serializable

data class LogoffReasonsResponse(
    val reason: List<LogoffReason>
): Serializable
