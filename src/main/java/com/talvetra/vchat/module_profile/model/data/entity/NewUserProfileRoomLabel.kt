/*
 * Serializable profile room label carrying a title, a goto string and an optional list of
 * RoomBackgroundColorBean colours.
 */
package com.talvetra.vchat.module_profile.model.data.entity

import com.talvetra.vchat.bb.common.entity.RoomBackgroundColorBean
import java.io.Serializable

data class NewUserProfileRoomLabel(
        val title: String?,
        val goto: String?,
        val colours: List<RoomBackgroundColorBean>?
) : Serializable
