package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

/**
 * 房间内gif动态图
 */
data class RoomGifImageBean(

        //gif动态图列表
        var list: List<ImDynamicImageBean>
):Serializable{
}
