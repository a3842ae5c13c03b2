/*
 * Follow state read by Gson from the JSON key is_like, kept as a string.
 */
package com.talvetra.vchat.feed.entity

import com.google.gson.annotations.SerializedName

data class FeedFollowInfo(@SerializedName("is_like") val isLike: String)
