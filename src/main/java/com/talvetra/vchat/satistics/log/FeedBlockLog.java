/*
 * Singleton that sends feed, block and button-click analytics events to EventTracker, either as a
 * bare event name or as an event with a one-entry string parameter map. Each method first offers
 * the call to the Robust patch proxy, which may run replacement code and end the call there. Only
 * if the proxy does not handle the call does the method check its argument: a null argument drops
 * the event before any map is built.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

public final class FeedBlockLog {
    /**
     * The Robust hot-fix runtime sets this when it loads a patch. While it is null, the proxy
     * checks below report unsupported and the normal method bodies run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The only shared instance, since the private constructor stops other code from creating more.
     */
    public static final FeedBlockLog INSTANCE = new FeedBlockLog();

    private FeedBlockLog() {
    }

    public final void logQixiIconClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61275, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("qixiiconClick");
    }

    public final void logRefuseBtnClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61276, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("refusebtnClick");
    }

    public final void logCpBtnClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61277, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("cpbtnClick");
    }

    public final void logFeedPostNotification(String status) {
        // A null status drops the event entirely rather than sending a map with a null value.
        if (PatchProxy.proxy(new Object[]{status}, this, changeQuickRedirect, false, 61278, new Class[]{String.class}, Void.TYPE).isSupported || status == null) {
            return;
        }
        Map paramMap = new HashMap();
        paramMap.put("status", status);
        EventTracker.INSTANCE.recordEvent("feedPostNotification", paramMap);
    }

    /**
     * This has the same guard-then-record shape as logFeedPostNotification, with the value under
     * "scene". logUnblockPosition mirrors it under a different event name.
     */
    public final void logBlockPosition(String scene) {
        if (PatchProxy.proxy(new Object[]{scene}, this, changeQuickRedirect, false, 61279, new Class[]{String.class}, Void.TYPE).isSupported || scene == null) {
            return;
        }
        Map paramMap = new HashMap();
        paramMap.put("scene", scene);
        EventTracker.INSTANCE.recordEvent("blockPosition", paramMap);
    }

    public final void logUnblockPosition(String scene) {
        if (PatchProxy.proxy(new Object[]{scene}, this, changeQuickRedirect, false, 61280, new Class[]{String.class}, Void.TYPE).isSupported || scene == null) {
            return;
        }
        Map paramMap = new HashMap();
        paramMap.put("scene", scene);
        EventTracker.INSTANCE.recordEvent("unblockPosition", paramMap);
    }
}
