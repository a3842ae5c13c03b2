/*
 * Reports two feed-invite events through the shared INSTANCE: a plain click sent by name via
 * onEvent, and an invite carrying its scene sent via recordEvent. Both methods first defer to the
 * Robust PatchProxy and return if a patch handles the call.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

@kotlin.Metadata
public final class FeedInviteLog {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final FeedInviteLog INSTANCE = new FeedInviteLog();
    
    public final void reportFeedInviteClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61362, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("feed_invite_click");
    }
    
    public final void reportInviteFeed(@org.jetbrains.annotations.Nullable()
    java.lang.String scene) {
        if (PatchProxy.proxy(new Object[]{scene}, this, changeQuickRedirect, false, 61363, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        // No scene means no event. reportInviteFeed(null) reports nothing, while
        // reportInviteFeed("a") sends invitefeed with {scene=a}.
        if (scene == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("scene", scene);
        EventTracker.INSTANCE.recordEvent("invitefeed", map);
    }
    
    private FeedInviteLog() {
        super();
    }
}
