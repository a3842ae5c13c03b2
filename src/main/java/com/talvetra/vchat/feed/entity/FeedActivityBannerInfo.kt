/*
 * Serializable banner record with nullable image URL, target URL, id and name.
 */
package com.talvetra.vchat.feed.entity

import java.io.Serializable

data class FeedActivityBannerInfo(
        val bannerUrl: String?,
        val gotoUrl: String?,
        val bannerId: String?,
        val bannerName: String?
) : Serializable
