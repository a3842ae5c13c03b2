/*
 * Holds one background entry with its titles, a title background, a url and sub-widgets.
 */
package com.talvetra.vchat.module_room_template_common_api.response

import java.io.Serializable

data class AuctionV2LimitedRelationBackgroundInfo(
    val id: Int,
    val type: String?,
    val sort: Int,
    val name: String?,
    val url: String?,
    val topTitle: String?,
    var leftTitle: String?,
    var rightTitle: String?,
    val topTitleBackground: String?,
    val subWidgets: AuctionV2LimitedRelationBackgroundSubWidgets?
) : Serializable
