/*
 * Reports notification-guide and push-notification events, each as an open, click-go and click-out
 * set, plus two match-filter clicks. Every method sends one fixed name through
 * EventTracker.onEvent after letting the Robust PatchProxy take the call. It returns without
 * reporting if a patch handles it. Nothing is stored between calls.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

@kotlin.Metadata
public final class NotiGuideLog {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final NotiGuideLog INSTANCE = new NotiGuideLog();
    
    public final void reportNotiGuideOpen() {
        // Open, go and out are independent calls; nothing here checks that an open was reported
        // before its go or out.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61332, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("notiguide_open");
    }
    
    public final void reportNotiGuideClickGo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61333, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("notiguide_click_go");
    }
    
    public final void reportNotiGuideClickOut() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61334, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("notiguide_click_out");
    }
    
    public final void reportPushNotiOpen() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61335, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("pushnoti_open");
    }
    
    public final void reportPushNotiClickGo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61336, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("pushnoti_click_go");
    }
    
    public final void reportPushNotiClickOut() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61337, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("pushnoti_click_out");
    }
    
    public final void reportMatchFilterClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61338, new Class[0], void.class).isSupported) {
            return;
        }
        // The two match-filter events follow the same patch-then-report pattern, with names of
        // their own that share no prefix with the guide events.
        EventTracker.INSTANCE.onEvent("match_filter_click");
    }
    
    public final void reportMatchFilterClickGo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61339, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("match_filter_click_go");
    }
    
    private NotiGuideLog() {
        super();
    }
}
