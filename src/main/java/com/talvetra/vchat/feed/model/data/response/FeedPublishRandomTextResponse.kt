/*
 * Serializable holder for a single nullable text value.
 */
package com.talvetra.vchat.feed.model.data.response

import java.io.Serializable

data class FeedPublishRandomTextResponse(
    val text: String?
) : Serializable
