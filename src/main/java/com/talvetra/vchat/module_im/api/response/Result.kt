/*
 * Serializable category entry with a non-null order and an optional nested Level2Tag list.
 */
package com.talvetra.vchat.module_im.api.response

import java.io.Serializable

data class Result(
    val categoryId: String?,
    val level2Tags: List<Level2Tag>?,
    val order: Int,
    val tagName: String?
) : Serializable
