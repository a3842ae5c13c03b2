/*
 * Carries one chat guide entry as a mutable, Serializable record: a type string, a sex code
 * defaulting to "M", and four nullable payloads (question, feed, sonic, user profile).
 */
package com.talvetra.vchat.module_im.api.response

import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.entity.feed.FeedDetailResponse
import com.talvetra.vchat.module_im.entity.SonicInfo
import java.io.Serializable

/**
 * Every parameter has a default, so a no-argument constructor exists.
 */
data class ChatGuideResponse (
        var type:String? = "", //  信件消息 SQuestionAnswer 问答消息 SChargePic 扣费图片 SFeedComment 动态评论
        var sex: String? = "M", // M表示男，F表示女
        var question: QuestionBean? = null ,
        var feed: FeedDetailResponse? = null,
        var sonic :SonicInfo? = null,
        var user:BaseProfileNoCompanionResponse.Profile? = null
        ):Serializable{

}
