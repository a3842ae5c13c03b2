package com.talvetra.vchat.bb.common.entity.feed

import java.io.Serializable

/**地理位置相关 */
data class FeedTopicLocationInfo (val name:String?,//名字
            val goto:String?,//跳转地址
            val type:String?//类型
        ): Serializable
