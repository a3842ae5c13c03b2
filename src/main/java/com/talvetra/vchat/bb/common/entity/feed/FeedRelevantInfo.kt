package com.talvetra.vchat.bb.common.entity.feed

import java.io.Serializable

/**动态相关状态*/
data class FeedRelevantInfo (
            var isLike:Int,//点赞
            var isComment:Int,//评论
            var isVote:Int,//投票
            var updateTime:String?
        ) :Serializable
