/*
 * Serializable holder for one int that Gson reads from the JSON key is_crack into the private
 * feedCrackState field, exposed through a plain getter and setter.
 */
package com.talvetra.vchat.feed.model.data.response;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;

import kotlin.Metadata;

@Metadata
public final class FeedCrackResponse implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("is_crack")
    private int feedCrackState;

    public final int getFeedCrackState() {
        return this.feedCrackState;
    }

    public final void setFeedCrackState(int feedCrackState) {
        this.feedCrackState = feedCrackState;
    }
}
