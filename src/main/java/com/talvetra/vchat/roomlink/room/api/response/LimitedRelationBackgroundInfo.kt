/*
 * Holds one background entry with sort order, titles, url and optional nested widgets.
 */
package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

data class LimitedRelationBackgroundInfo(
    val id: Int,
    val type: String?,
    val sort: Int,
    val name: String?,
    val url: String?,
    val topTitle: String?,
    var leftTitle: String?,
    var rightTitle: String?,
    val topTitleBackground: String?,
    val subWidgets: LimitedRelationBackgroundSubWidgets?
) : Serializable
