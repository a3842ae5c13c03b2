/*
 * Serializable pair of a nullable group id and a non-null integer status.
 */
package com.talvetra.vchat.module_im.api.response

import java.io.Serializable

data class TopGroupSession(
    val groupid: String?,
    val status: Int
) : Serializable
