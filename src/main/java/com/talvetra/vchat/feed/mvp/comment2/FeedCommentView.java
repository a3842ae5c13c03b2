/*
 * Callbacks through which a presenter hands finished comment requests to the screen: a page of
 * comments, the replies under one parent, and a delete result, each with the raw VchatResponse.
 */
package com.talvetra.vchat.feed.mvp.comment2;

import com.talvetra.vchat.app.common.base.BaseView;
import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.feed.model.data.response.FeedCommentChildListResponse;
import com.talvetra.vchat.feed.model.data.response.FeedCommentDeleteResponse;
import com.talvetra.vchat.feed.model.data.response.FeedCommentListResponse;

public interface FeedCommentView extends BaseView {

    void onCommentsLoaded(VchatResponse<FeedCommentListResponse> response);

    void onChildCommentsLoaded(VchatResponse<FeedCommentChildListResponse> response, String parentId);

    /**
     * feedId and commentId are echoed back from the delete request, not read from the response.
     */
    void onCommentDeleted(VchatResponse<FeedCommentDeleteResponse> response, String feedId, String commentId);
}
