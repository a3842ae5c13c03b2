/*
 * Maps the three voice-invite message states to the integer codes that getStatus returns; the
 * codes do not follow declaration order.
 */
package com.talvetra.vchat.module_im.entity;

import com.meituan.robust.ChangeQuickRedirect;

public enum VoiceInviteMessageStatusType {
    UN_CLICK(1),
    CLICKED(3),
    EXPIRED(2);


    public static ChangeQuickRedirect changeQuickRedirect;

    private int status;

    VoiceInviteMessageStatusType(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
