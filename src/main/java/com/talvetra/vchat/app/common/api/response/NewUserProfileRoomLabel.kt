/*
 * Holds a title, goto value and colour bean list; the list and its entries are both nullable.
 */
package com.talvetra.vchat.app.common.api.response

import com.talvetra.vchat.bb.common.entity.RoomBackgroundColorBean
import java.io.Serializable

data class NewUserProfileRoomLabel(
    val title: String?,
    val goto: String?,
    val colours: List<RoomBackgroundColorBean?>?
) : Serializable
