/*
 * Logs the recharge flow: opening recharge from a given source and confirming with rechargeNow.
 * Both methods let PatchProxy.proxy claim the call first through the static changeQuickRedirect.
 * Otherwise they forward to EventTracker.INSTANCE, and logRecharge drops the event when its source
 * is null.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

import kotlin.Metadata;

@Metadata
public final class RechargeLog {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final RechargeLog instance = new RechargeLog();

    private RechargeLog() {
    }

    public final void logRecharge(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 61200, new Class[]{String.class}, Void.TYPE).isSupported || str == null) {
            return;
        }
        Map params = new HashMap<>();
        params.put("src", str);
        EventTracker.INSTANCE.recordEvent("recharge", params);
    }

    public final void logRechargeNow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61201, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("rechargeNow");
    }
}
