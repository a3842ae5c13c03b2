/*
 * Holds one game tab's display name, icon and game id, each nullable.
 */
package com.talvetra.vchat.match.model.response

import java.io.Serializable

data class MatchRecommendGameTabItem(
    val name: String?,
    val icon: String?,
    val gameId: String?,
) : Serializable
