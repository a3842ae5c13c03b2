/*
 * Serializable card entry whose fields are all nullable, including the ageRange string list.
 */
package com.talvetra.vchat.match.model.response

import java.io.Serializable

data class LikeFindMatchCardItem(
                val cardType: String?,
                val diamondCost: Int?,
                val showType: Int?,
                val ageRange: List<String>?): Serializable
