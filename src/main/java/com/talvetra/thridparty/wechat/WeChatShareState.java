/*
 * Outcome of a WeChat share, posted inside a WeChatShareEvent by WeChatActivity.onResp for each
 * result code.
 */
package com.talvetra.thridparty.wechat;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * describe：分享微信的结果状态
 */
public enum  WeChatShareState {
    //成功
    SUCCESS,
    //失败
    FAILED,
    //取消
    CANCLE;

    public static ChangeQuickRedirect changeQuickRedirect;
}
