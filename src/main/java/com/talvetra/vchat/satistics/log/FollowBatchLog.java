/*
 * Logs follow-batch show and click events with the room type, and for shows whether the batch
 * appeared automatically. Both methods skip logging when PatchProxy reports the call handled or
 * the room type is null. Otherwise they build a HashMap of string values for
 * EventTracker.recordEvent.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

import kotlin.Metadata;

@Metadata
public final class FollowBatchLog {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final FollowBatchLog instance = new FollowBatchLog();

    private FollowBatchLog() {
    }

    public final void logFollowBatchShow(boolean z, String str) {
        // The boolean goes into the proxy argument array as a Byte of 1 or 0, while the type array
        // still lists it as boolean.
        if (PatchProxy.proxy(new Object[]{new Byte(z ? (byte) 1 : (byte) 0), str}, this, changeQuickRedirect, false, 61159, new Class[]{Boolean.TYPE, String.class}, Void.TYPE).isSupported || str == null) {
            return;
        }
        Map params = new HashMap<>();
        // is_auto is sent as text, so logFollowBatchShow(true, "x") records is_auto=1 and
        // room_type=x.
        params.put("is_auto", z ? "1" : "0");
        params.put("room_type", str);
        EventTracker.INSTANCE.recordEvent("followBatchShow", params);
    }

    public final void logFollowBatchClick(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 61160, new Class[]{String.class}, Void.TYPE).isSupported || str == null) {
            return;
        }
        Map params = new HashMap<>();
        params.put("room_type", str);
        EventTracker.INSTANCE.recordEvent("followBatchClick", params);
    }
}
