/*
 * Five player states that separate buffering from playing, and a finished stream from one that was
 * stopped or failed.
 */
package com.talvetra.momomediaext.utils;

import com.meituan.robust.ChangeQuickRedirect;

public enum MMLivePlayerStatus {
    /** 播放中 */
    MMLivePlayerStatusPlaying,
    /** 缓冲中 */
    MMLivePlayerStatusBuffering,
    /** 已停止 */
    MMLivePlayerStatusStopped,
    /** 已结束 */
    MMLivePlayerStatusFinished,
    /** 失败 */
    MMLivePlayerStatusFailed;

    public static ChangeQuickRedirect changeQuickRedirect;
}
