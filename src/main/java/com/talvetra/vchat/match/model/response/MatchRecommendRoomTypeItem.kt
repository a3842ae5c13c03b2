/*
 * Serializable data holder of five nullable strings, compared field by field through data-class
 * equality.
 */
package com.talvetra.vchat.match.model.response

import java.io.Serializable

data class MatchRecommendRoomTypeItem(
    val mode: String?,
    val background: String?,
    val title: String?,
    val subTitle: String?,
    val icon: String?
) : Serializable
