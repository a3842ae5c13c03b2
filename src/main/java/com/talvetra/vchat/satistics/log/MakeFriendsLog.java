/*
 * Singleton that records make-friends screen and folded-chat-cell events to EventTracker. The
 * methods with no arguments send only an event name. The two that take a string wrap it in a
 * single-key map under "scene" or "type", and return without recording when it is null. Every
 * method first defers to the Robust patch proxy, which can handle the call instead.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

public final class MakeFriendsLog {
    /**
     * Every PatchProxy call in this class reads this patch hook.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final MakeFriendsLog INSTANCE = new MakeFriendsLog();

    private MakeFriendsLog() {
    }


    public final void logMakeFriendsShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61221, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("makeFriendsShow");
    }

    public final void logMakeFriendsChildShow(String scene) {
        if (PatchProxy.proxy(new Object[]{scene}, this, changeQuickRedirect, false, 61222, new Class[]{String.class}, Void.TYPE).isSupported || scene == null) {
            return;
        }
        Map paramMap = new HashMap();
        paramMap.put("scene", scene);
        EventTracker.INSTANCE.recordEvent("makeFriendsChildShow", paramMap);
    }

    public final void logClickChatFoldCell() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61224, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("clickChatFoldCell");
    }

    /**
     * For example, type "x" is recorded as {"type": "x"} under clickChatFoldSessionButton, while a
     * null type records nothing.
     */
    public final void logClickChatFoldSessionButton(String type) {
        if (PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 61225, new Class[]{String.class}, Void.TYPE).isSupported || type == null) {
            return;
        }
        Map paramMap = new HashMap();
        paramMap.put("type", type);
        EventTracker.INSTANCE.recordEvent("clickChatFoldSessionButton", paramMap);
    }
}
