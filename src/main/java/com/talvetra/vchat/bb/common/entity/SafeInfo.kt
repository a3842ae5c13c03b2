/*
 * Wraps a code ec and message em around a nullable SafeResult.
 */
package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

data class SafeInfo(
        val ec: Int,
        val em: String,
        val result: SafeResult?
) : Serializable
