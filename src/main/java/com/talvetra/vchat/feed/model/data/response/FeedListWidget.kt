/*
 * Carries a feed list widget's avatar frame, frame id and text, decoded from JSON through Gson key
 * mapping.
 */
package com.talvetra.vchat.feed.model.data.response

import com.google.gson.annotations.SerializedName
import com.meituan.robust.ChangeQuickRedirect
import java.io.Serializable

data class FeedListWidget(
    @SerializedName("avartarframe")
    val avatarFrame: String?,   // 头像框
    @SerializedName("avatarframeid")
    val avatarFrameId: Int,
    val text: String?
) : Serializable {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
