/*
 * Serializable check result whose status defaults to false, with a toast text that may be null.
 */
package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

data class CheckStatus(
    val status: Boolean = false,
    val toast : String?
):Serializable
