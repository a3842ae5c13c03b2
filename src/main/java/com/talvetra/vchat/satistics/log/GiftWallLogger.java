/*
 * Reports gift-wall events through EventTracker.INSTANCE, using recordEvent with a one-entry
 * parameter map for the two methods that take a string and onEvent with a bare name for the
 * others. Every method first offers its call to PatchProxy and reports only when no patch claims
 * it.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

import kotlin.Metadata;

/**
 * @Description 礼物墙事件统计
 */
@Metadata
public final class GiftWallLogger {

    public static ChangeQuickRedirect changeQuickRedirect;
    public static final GiftWallLogger INSTANCE = new GiftWallLogger();

    private GiftWallLogger(){}

    public final void logEnterGiftWallClick(String scene) {
        if (!PatchProxy.proxy(new Object[]{scene}, this, changeQuickRedirect, false, 61323, new Class[]{String.class}, Void.TYPE).isSupported) {
            // A null scene drops the event entirely; an empty string is still reported.
            if(scene==null){
                return;
            }
            // A fresh map per call, so nothing is shared between events; example: scene "1" yields
            // {scene=1} under enterGiftWallClick.
            Map params = (Map)(new HashMap());

            params.put("scene", scene);
            EventTracker.INSTANCE.recordEvent("enterGiftWallClick", params);
        }
    }

    public final void logGiftWallSwitchClick(String status) {
        if (!PatchProxy.proxy(new Object[]{status}, this, changeQuickRedirect, false, 61324, new Class[]{String.class}, Void.TYPE).isSupported) {
            if(status==null){
                return;
            }
            Map params = (Map)(new HashMap());
            params.put("status", status);
            EventTracker.INSTANCE.recordEvent("giftWallSwitchClick", params);
        }
    }

    public final void logIdentifyResultView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61325, new Class[0], Void.TYPE).isSupported) {
            EventTracker.INSTANCE.onEvent("identifyResultView");
        }
    }

    public final void logVoiceReidentify() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61326, new Class[0], Void.TYPE).isSupported) {
            EventTracker.INSTANCE.onEvent("voiceReidentify");
        }
    }
}
