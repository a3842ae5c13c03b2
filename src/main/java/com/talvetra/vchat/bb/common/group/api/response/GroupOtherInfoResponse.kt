/*
 * Serializable response holding a single nullable ruleUrl string.
 */
package com.talvetra.vchat.bb.common.group.api.response

import java.io.Serializable

data class GroupOtherInfoResponse(
    val ruleUrl: String?
) : Serializable
