/*
 * Serializable record for one reply in a comment's child list, with author and target profiles,
 * plus footer fields holding the list's fold state.
 */
package com.talvetra.vchat.feed.entity;

import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;

import java.io.Serializable;

public class FeedCommentListChildInfo implements Serializable {

    public int type;
    public int status;
    public String feedid;
    public String commentid;
    public String content;
    public long createtime;
    public BaseProfileNoCompanionResponse.Profile owner;
    public BaseProfileNoCompanionResponse.Profile touser;

    /**
     * 子列表 的 状态相关参数
     */
    public String footerInfo;
    /**
     * Holds one ChildListStatus value, so the footer can show the child list as all folded, partly
     * folded, unfolded or not foldable.
     */
    public ChildListStatus footerType;
    public boolean packUpFlag;

}
