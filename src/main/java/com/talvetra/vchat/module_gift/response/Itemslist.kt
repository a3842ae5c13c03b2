/*
 * Serializable pair of a nullable key and an integer textAlignType.
 */
package com.talvetra.vchat.module_gift.response

import java.io.Serializable

data class Itemslist(
    val key: String?,
    val textAlignType: Int
) : Serializable
