/*
 * Enumerates the four fold states a child comment list can take, carried as footerType by
 * FeedCommentListChildInfo.
 */
package com.talvetra.vchat.feed.entity;

import com.meituan.robust.ChangeQuickRedirect;

public enum ChildListStatus {
/**
 *  全部收起
 */
    FOLD_ALL,
    /**
     * 部分收起
     */
    FOLD_PART,
    /**
     * 展开所有
     */
    UNFOLD,
    /**
     * 不需要收起
     */
    NO_NEED_FOLD;

    public static ChangeQuickRedirect changeQuickRedirect;
}
