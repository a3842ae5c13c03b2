/*
 * Reports companion removal and clearing as events with no parameters, through the shared
 * instance. Each method lets PatchProxy.proxy intercept first via the static changeQuickRedirect.
 * It calls EventTracker.INSTANCE.onEvent only when the proxy result is not supported.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import kotlin.Metadata;

@Metadata
public final class CompanionLog {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final CompanionLog instance = new CompanionLog();

    private CompanionLog() {
    }

    public final void logCompanionRemove() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61176, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("companionRemove");
    }

    public final void logCompanionClear() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61177, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("companionClear");
    }
}
