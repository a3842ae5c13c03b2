package com.talvetra.vchat.roomlink.room.api.response

import java.io.Serializable

//赠送后院关系对象
data class BackyardRelationDTO(
    val relationId: String?,
    val relationName: String?,
    val relationIcon: String?,
    val durationDay: String?,  //后院关系显示有效时间
    val giftVO: giftVO?,
) : Serializable
