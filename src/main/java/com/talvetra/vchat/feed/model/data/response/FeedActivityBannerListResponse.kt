/*
 * One page of activity banners: a nullable list, an Int remain value, and an isNextPage flag that
 * defaults to false and can be changed in place.
 */
package com.talvetra.vchat.feed.model.data.response

import com.talvetra.vchat.feed.entity.FeedActivityBannerInfo
import java.io.Serializable

data class FeedActivityBannerListResponse(
        var isNextPage: Boolean = false,
        val lists: List<FeedActivityBannerInfo>?,
        val remain: Int) : Serializable
