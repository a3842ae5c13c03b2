/*
 * Serializable response holding a non-null integer status and a nullable type string.
 */
package com.talvetra.vchat.module_im.api.response

import java.io.Serializable

data class ToggleTopSessionResponse(
    val status: Int,
    val type: String?
) : Serializable
