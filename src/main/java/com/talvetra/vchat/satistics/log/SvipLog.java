/*
 * Records SVIP and home-page analytics events through EventTracker, returning early from each
 * method when PatchProxy.proxy reports the call as supported. Parameters are collected in a fresh
 * HashMap on every call. The voice-effect event also reads VipHelper.INSTANCE.isSvip() at call
 * time, so its if_svip value reflects membership at the moment of logging.
 */
package com.talvetra.vchat.satistics.log;

import kotlin.collections.MapsKt;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import com.talvetra.vchat.common.helper.VipHelper;

import java.util.HashMap;
import java.util.Map;

import kotlin.Metadata;

@Metadata
public final class SvipLog {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final SvipLog INSTANCE = new SvipLog();

    private SvipLog() {
    }

    public final void showRoomGame() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61937, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // An empty HashMap is passed, so the event is recorded with no parameters.
        Map hashMap = new HashMap();
        String eventName = "room_game_show";
        EventTracker.INSTANCE.recordEvent(eventName, hashMap);
    }

    public final void showHomepageTabTest(Integer type) {
        Object[] args = {type};
        boolean isSupported = PatchProxy.proxy(args, this, changeQuickRedirect, false, 61938, new Class[]{Integer.class}, Void.TYPE).isSupported;
        if (!isSupported) {
            Map hashMap = new HashMap();
            // A null type is reported as "0"; otherwise the Integer's decimal text is sent, for
            // example 2 gives type "2". So null and an explicit 0 produce the same value.
            if (type == null) {
                hashMap.put("type", "0");
            } else {
                hashMap.put("type", type.toString());
            }
            String eventName = "homepage_tab_test_type";
            EventTracker.INSTANCE.recordEvent(eventName, hashMap);
        }
    }

    public final void clickSvipVoiceEffect(String id) {
        Object[] args = {id};
        boolean isSupported = PatchProxy.proxy(args, this, changeQuickRedirect, false, 61939, new Class[]{String.class}, Void.TYPE).isSupported;
        if (!isSupported) {
            Map hashMap = new HashMap();
            String svipKey = "if_svip";
            VipHelper instance = VipHelper.INSTANCE;
            String empty = "";
            hashMap.put(svipKey, instance.isSvip() ? "y" : "n");
            // A null effect id is sent as id "", so both keys are always present.
            if (id == null) {
                id = empty;
            }
            hashMap.put("id", id);
            String eventName = "svip_voice_effect_click";
            EventTracker.INSTANCE.recordEvent(eventName, hashMap);
        }
    }

    public final void clickRoomFriendCpRank() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61940, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        String eventName = "room_friend_cprank_click";
        // Sent with onEvent and the name only, while the other methods here pass a map to
        // recordEvent.
        EventTracker.INSTANCE.onEvent(eventName);
    }
}
