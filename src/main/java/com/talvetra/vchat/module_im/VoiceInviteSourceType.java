/*
 * Lists two voice-invite sources, each holding the string returned by getVoiceInviteSourceType,
 * e.g. "im_notice" for IM_NOTICE.
 */
package com.talvetra.vchat.module_im;

import com.meituan.robust.ChangeQuickRedirect;

public enum VoiceInviteSourceType {
    IM_NOTICE("im_notice"),
    IM_BUTTON("im_button");
    public static ChangeQuickRedirect changeQuickRedirect;
    private String type;

    VoiceInviteSourceType(String type) {
        this.type = type;
    }

    public String getVoiceInviteSourceType() {
        return this.type;
    }
}
