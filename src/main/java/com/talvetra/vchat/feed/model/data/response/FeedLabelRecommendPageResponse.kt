/*
 * Holds one page of recommended feed labels, with its count and remaining figure, as a
 * Serializable data class.
 */
package com.talvetra.vchat.feed.model.data.response

import com.meituan.robust.ChangeQuickRedirect
import java.io.Serializable

data class FeedLabelRecommendPageResponse(
    var count: Int?,
    val lists: List<FeedLabelRecommendLabelInfo>?,
    val remain: Int?
) : Serializable {
    /**
     * The companion exposes changeQuickRedirect as a mutable static field that starts as null.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
