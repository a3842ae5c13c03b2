package com.talvetra.vchat.bb.common.entity.feed

import java.io.Serializable

/**兴趣共鸣*/
data class FeedInterestInfo (
            var selfInterest:MutableList<FeedResonanceInfo>?,//自己
            var otherInterest:MutableList<FeedResonanceInfo>?//其它人
        ): Serializable
