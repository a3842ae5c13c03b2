/*
 * Serializable comment entry for a feed, holding the comment text, its author and target profiles,
 * and its child replies with their counts. copyEntity gives a shallow copy that carries the
 * comment data but not the display fields.
 */
package com.talvetra.vchat.feed.entity;

import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;
import java.util.List;

public class FeedCommentListInfo implements Serializable {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Starts at 0 and is not carried over by copyEntity.
     */
    public int itemType = 0;

    public int type;
    public int child_count;
    public int child_remain;
    public int childFooterState;
    public String feedid;
    public String commentid;
    public String tocommentid;
    public String content;
    public String footerText;
    public long createtime;
    public BaseProfileNoCompanionResponse.Profile owner;
    public BaseProfileNoCompanionResponse.Profile touser;
    public List<FeedCommentListChildInfo> child_lists;
    public boolean anchorCommentFlag;//主播评论


    /**
     * The copy leaves itemType at 0, childFooterState at 0 and footerText at null, whatever this
     * entry holds.
     */
    public FeedCommentListInfo copyEntity() {
        // A loaded Robust patch can supply the copy in place of the body below.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22879, new Class[0],
                FeedCommentListInfo.class);
        if (result.isSupported) {
            return (FeedCommentListInfo) result.result;
        }
        FeedCommentListInfo entity = new FeedCommentListInfo();
        entity.feedid = feedid;
        entity.commentid = commentid;
        entity.tocommentid = tocommentid;
        entity.content = content;
        entity.createtime = createtime;
        entity.type = type;
        entity.owner = owner;
        entity.touser = touser;
        // Shallow copy: child_lists, owner and touser are the same objects, so changing them
        // through the copy also changes this entry.
        entity.child_lists = child_lists;
        entity.child_count = child_count;
        entity.child_remain = child_remain;
        entity.anchorCommentFlag = anchorCommentFlag;
        return entity;
    }

}
