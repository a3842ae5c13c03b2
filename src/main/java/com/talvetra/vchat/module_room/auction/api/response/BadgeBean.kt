package com.talvetra.vchat.module_room.auction.api.response

import java.io.Serializable

/**
 * 礼物tab tip角标
 */
data class BadgeBean(
        var id:Int = 0,
        var name:String? = null,
        var image:String? = null
):Serializable
