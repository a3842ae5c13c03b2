/*
 * Records friend-related analytics events through EventTracker: bubble and add-friend clicks,
 * friend search results and emoji clicks. Each method first passes its arguments to
 * PatchProxy.proxy and returns early when the result's isSupported flag is true. Parameters are
 * put into a fresh HashMap on every call. Some methods drop the event entirely on missing input
 * instead of sending empty values.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

import kotlin.Metadata;

@Metadata
public final class FriendLog {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final FriendLog INSTANCE = new FriendLog();

    private FriendLog() {
    }

    public final void clickBubble(String type) {
        Object[] args = {type};
        boolean isSupported = PatchProxy.proxy(args, this, changeQuickRedirect, false, 61133, new Class[]{String.class}, Void.TYPE).isSupported;
        if (isSupported) {
            return;
        }
        // A null type drops the event entirely, but an empty string still passes and is recorded
        // as type "".
        if (type == null) {
            return;
        }
        Map hashMap = new HashMap();
        hashMap.put("type", type);
        String eventName = "bubbleClick";
        EventTracker.INSTANCE.recordEvent(eventName, hashMap);
    }

    public final void clickAddFriend() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61134, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        String eventName = "addFriendClick";
        // No parameters are sent, so this calls onEvent with only the name rather than recordEvent
        // with a map.
        EventTracker.INSTANCE.onEvent(eventName);
    }

    public final void searchFriend(boolean success) {
        Object[] args = {new Byte(success ? (byte) 1 : (byte) 0)};
        boolean isSupported = PatchProxy.proxy(args, this, changeQuickRedirect, false, 61135, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported;
        if (isSupported) {
            return;
        }
        Map hashMap = new HashMap();
        // The flag is reported as text, "1" for true and "0" for false, not as a boolean value.
        hashMap.put("success", success ? "1" : "0");
        String eventName = "searchFriend";
        EventTracker.INSTANCE.recordEvent(eventName, hashMap);
    }

    public final void clickEmoji(String id, String scene) {
        Object[] args = {id, scene};
        boolean isSupported = PatchProxy.proxy(args, this, changeQuickRedirect, false, 61136, new Class[]{String.class, String.class}, Void.TYPE).isSupported;
        if (isSupported) {
            return;
        }
        CharSequence idText = (CharSequence) id;
        // Both id and scene must be non-empty for anything to be logged; for example ("e1", "") or
        // (null, "chat") records nothing.
        if (idText == null || idText.length() == 0) {
            return;
        }
        CharSequence sceneText = (CharSequence) scene;
        if (!(sceneText == null || sceneText.length() == 0)) {
            Map hashMap = new HashMap();
            hashMap.put("id", id);
            hashMap.put("scene", scene);
            String eventName = "emojiClick";
            EventTracker.INSTANCE.recordEvent(eventName, hashMap);
        }
    }
}
