package com.talvetra.vchat.bb.common.entity.feed

import java.io.Serializable

/**兴趣共鸣*/
data class FeedResonanceInfo(
            val id:Int,//id
            val name:String?,//名字
            val color:String?// 颜色
        ): Serializable
