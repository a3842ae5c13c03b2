package com.talvetra.vchat.match.model.response

import java.io.Serializable

/**
 * Titled room list; both var and MutableList let callers replace or edit entries.
 */
data class HomeFindHerPlayRoomInfo(
    val title: String?,
    var recommendInfoList: MutableList<HomeFindHerPlayRoomItem>
): Serializable
