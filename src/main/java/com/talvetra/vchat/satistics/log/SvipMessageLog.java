/*
 * Records completion events for SVIP message recall and meme adding through EventTracker. Each
 * event is tagged with if_svip, which is "y" or "n" from VipHelper.INSTANCE.isSvip() read at the
 * moment of logging. Both methods return without logging when PatchProxy.proxy reports the call as
 * supported.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import com.talvetra.vchat.common.helper.VipHelper;

import java.util.HashMap;
import java.util.Map;

import kotlin.Metadata;

@Metadata
public final class SvipMessageLog {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final SvipMessageLog INSTANCE = new SvipMessageLog();

    private SvipMessageLog() {
    }

    public final void logSvipMessageRecallFinished(String messageId) {
        Object[] args = {messageId};
        boolean isSupported = PatchProxy.proxy(args, this, changeQuickRedirect, false, 61941, new Class[]{String.class}, Void.TYPE).isSupported;
        if (!isSupported) {
            Map hashMap = new HashMap();
            String svipKey = "if_svip";
            VipHelper instance = VipHelper.INSTANCE;
            String empty = "";
            hashMap.put(svipKey, instance.isSvip() ? "y" : "n");
            // A null message id is sent as message_id "", so the key is always present alongside
            // if_svip.
            if (messageId == null) {
                messageId = empty;
            }
            hashMap.put("message_id", messageId);
            String eventName = "svip_msg_recall_finished";
            EventTracker.INSTANCE.recordEvent(eventName, hashMap);
        }
    }

    public final void logSvipMemeAddFinished() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61942, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Only if_svip is sent; no identifier for the added meme is included.
        Map hashMap = new HashMap();
        String svipKey = "if_svip";
        VipHelper instance = VipHelper.INSTANCE;
        hashMap.put(svipKey, instance.isSvip() ? "y" : "n");
        String eventName = "svip_meme_add_finished";
        EventTracker.INSTANCE.recordEvent(eventName, hashMap);
    }
}
