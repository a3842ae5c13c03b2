/*
 * Holds a match-guide message's type with an optional question, feed or SonicInfo; all fields are
 * mutable with defaults, so it can be built empty.
 */
package com.talvetra.vchat.module_im.entity

import com.talvetra.vchat.bb.common.entity.feed.FeedDetailResponse
import com.talvetra.vchat.module_im.api.response.QuestionBean
import java.io.Serializable

data class VchatMatchGuideMessage(
    var type: String? = "",
    var questionBean: QuestionBean? = null,
    var feed: FeedDetailResponse? = null,
    var sonic: SonicInfo? = null
) : Serializable
