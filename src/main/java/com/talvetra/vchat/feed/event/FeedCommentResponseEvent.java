/*
 * Event that carries a comment response, a text and a pack-up flag to
 * FeedCommentResponseEventSubscriber handlers. All three are set once in the constructor and read
 * only through getters.
 */
package com.talvetra.vchat.feed.event;

import com.talvetra.vchat.feed.model.data.response.FeedCommentResponse;
import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class FeedCommentResponseEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private FeedCommentResponse response;
    private String text;
    private boolean packUpFlag;
    /**
     * No argument is checked, so getResponse and getText can return null.
     */
    public FeedCommentResponseEvent(FeedCommentResponse response, String text, boolean packUpFlag) {
        this.response = response;
        this.text = text;
        this.packUpFlag = packUpFlag;
    }

    public FeedCommentResponse getResponse() {
        return response;
    }

    public String getText() {
        return text;
    }

    public boolean isPackUpFlag() {
        return packUpFlag;
    }
}
