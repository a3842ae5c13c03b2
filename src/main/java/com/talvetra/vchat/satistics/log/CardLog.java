/*
 * Records card analytics. Each method first offers the call to PatchProxy.proxy with the static
 * changeQuickRedirect and returns early if the proxy reports it handled. Otherwise it forwards a
 * named event to EventTracker.INSTANCE, and clicks also carry an id parameter.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

import kotlin.Metadata;

@Metadata
public final class CardLog {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final CardLog instance = new CardLog();

    private CardLog() {
    }

    public final void logCardClick(String str) {
        // A null id drops the click event instead of sending a parameter with no value.
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 61203, new Class[]{String.class}, Void.TYPE).isSupported || str == null) {
            return;
        }
        Map params = new HashMap<>();
        params.put("id", str);
        EventTracker.INSTANCE.recordEvent("cardClick", params);
    }

    public final void logCardMatch() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61204, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("cardMatch");
    }
}
