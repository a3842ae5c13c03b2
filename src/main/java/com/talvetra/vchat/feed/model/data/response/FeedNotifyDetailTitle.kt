/*
 * Serializable title text and colour that callers can read as one pair.
 */
package com.talvetra.vchat.feed.model.data.response

import androidx.core.util.Pair
import java.io.Serializable

data class FeedNotifyDetailTitle(val text: String?,
                                 val colour: String?): Serializable{
    /**
     * Null text or colour becomes an empty string, so neither pair element is ever null.
     */
    fun getPair() : Pair<String, String> = Pair(text ?: "", colour ?: "")

}
