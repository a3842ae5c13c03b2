/*
 * Serializable holder for an optional user id and VIP account.
 */
package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

data class AdditionalProperties(
    val userId: String?,
    val vipAccount: String?,
) : Serializable
