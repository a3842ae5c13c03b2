/*
 * Holds a nullable image list with a count and current url and id, and unlike its entries is not
 * Serializable.
 */
package com.talvetra.vchat.module_room.api.response

data class CustomRoomBackgroundResponse(
    var currentLevelImageNum: Int,
    val images: MutableList<CustomRoomBackgroundImageInfo>?,
    var imageUrl:String?,
    var imageId:String?
)
