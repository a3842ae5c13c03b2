/*
 * Wraps one page of notification detail items with the number of entries still remaining.
 */
package com.talvetra.vchat.feed.model.data.response

import com.meituan.robust.ChangeQuickRedirect
import java.io.Serializable

data class FeedNotifyDetailResponse(
    var isFirstPage: Boolean = false,
    val lists: List<FeedNotifyDetailItem>?,
    val remain: Int,
) : Serializable {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
