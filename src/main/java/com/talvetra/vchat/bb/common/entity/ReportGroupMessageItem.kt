/*
 * Serializable group message entry; every field except the Int type is nullable.
 */
package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

data class ReportGroupMessageItem(
        val id: String?,
        val fr: String?,
        val type: Int,
        val text: String?,
        val guid: String?,
        val t: String?
) : Serializable
