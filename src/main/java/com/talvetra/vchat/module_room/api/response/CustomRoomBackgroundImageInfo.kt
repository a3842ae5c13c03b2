/*
 * One background image entry whose isAddImage flag defaults to false and stays mutable after
 * creation.
 */
package com.talvetra.vchat.module_room.api.response

import java.io.Serializable

data class CustomRoomBackgroundImageInfo(
    val imageId: String?,
    val url: String?,
    val status: Int,
    var isAddImage: Boolean = false,
):Serializable
