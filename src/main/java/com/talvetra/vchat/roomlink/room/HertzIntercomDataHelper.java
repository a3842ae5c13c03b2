/*
 * Enum singleton holding one process-wide mutable channelid; clear() resets it to null.
 */
package com.talvetra.vchat.roomlink.room;

import com.meituan.robust.ChangeQuickRedirect;

public enum HertzIntercomDataHelper {
    INSTANCE;
    public static ChangeQuickRedirect changeQuickRedirect;

    public String channelid;

    public void clear() {
        this.channelid = null;
    }
}
