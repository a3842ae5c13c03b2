/*
 * Share destinations, each carrying the integer that WeChatShareManager copies into a request's
 * scene field; SHARE_2_CIRCLE_OF_FRIENDS alone triggers that manager's timeline-support check
 * before sending.
 */
package com.talvetra.thridparty.wechat;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * describe：分享端类型
 */
public enum VchatShareWXType {
    SHARE_2_SESSION(0),

    SHARE_2_CIRCLE_OF_FRIENDS(1),

    SHARE_2_FAVORITE(2),

    SHARE_2_QQ_SESSION(90),

    SHARE_2_QQ_ZONE(91),

    SHARE_2_HZ_APP(92);

    public static ChangeQuickRedirect changeQuickRedirect;

    VchatShareWXType(int value)
    {
        this.value = value;
    }

    private int value;

    public int getValue()
    {
        return value;
    }
}
