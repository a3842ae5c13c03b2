/*
 * Builds analytics events for group chat actions: creation, entry, exit, renaming, notifications,
 * invites and message operations. Every method follows one pattern. First PatchProxy.proxy, with
 * the shared static changeQuickRedirect, may claim the call, and then nothing is logged. Otherwise
 * actions with no parameters go to EventTracker.INSTANCE.onEvent, and actions with a scene or flag
 * build a fresh HashMap and go to recordEvent. String arguments are required: a null scene
 * silently suppresses the event. Boolean flags are always sent as the strings "1" or "0".
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

import kotlin.Metadata;

@Metadata
public final class GroupLog {
    /**
     * Static redirect hook passed to every PatchProxy.proxy call in this class, so a single
     * assignment affects all of its methods.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Sole instance, since the constructor is private. No method stores per-call state in fields,
     * and each builds its own map.
     */
    public static final GroupLog instance = new GroupLog();

    private GroupLog() {
    }

    public final void logCreateGroup(String str) {
        // The proxy check runs before the null test, so a claimed call returns before any map is
        // allocated; a null scene then also ends the call.
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 61137, new Class[]{String.class}, Void.TYPE).isSupported || str == null) {
            return;
        }
        Map params = new HashMap<>();
        params.put("scene", str);
        EventTracker.INSTANCE.recordEvent("createGroup", params);
    }

    public final void logGroupNext(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 61138, new Class[]{String.class}, Void.TYPE).isSupported || str == null) {
            return;
        }
        Map params = new HashMap<>();
        params.put("scene", str);
        EventTracker.INSTANCE.recordEvent("groupNext", params);
    }

    /**
     * Has the same scene requirement as the other scene events, plus an invite flag.
     */
    public final void logEnterGroup(boolean z, String str) {
        if (PatchProxy.proxy(new Object[]{new Byte(z ? (byte) 1 : (byte) 0), str}, this, changeQuickRedirect, false, 61139, new Class[]{Boolean.TYPE, String.class}, Void.TYPE).isSupported || str == null) {
            return;
        }
        Map params = new HashMap<>();
        // has_invite carries the flag as text; for example, logEnterGroup(true, "s") sends
        // has_invite=1 with scene=s.
        params.put("has_invite", z ? "1" : "0");
        params.put("scene", str);
        EventTracker.INSTANCE.recordEvent("enterGroup", params);
    }

    public final void logCreateGroupClick(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 61140, new Class[]{String.class}, Void.TYPE).isSupported || str == null) {
            return;
        }
        Map params = new HashMap<>();
        params.put("scene", str);
        EventTracker.INSTANCE.recordEvent("createGroup", params);
    }

    /**
     * Copy, delete, profile and push events below all share the single scene key and differ only
     * in event name.
     */
    public final void logCopyText(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 61141, new Class[]{String.class}, Void.TYPE).isSupported || str == null) {
            return;
        }
        Map params = new HashMap<>();
        params.put("scene", str);
        EventTracker.INSTANCE.recordEvent("copyText", params);
    }

    public final void logDeleteMessage(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 61143, new Class[]{String.class}, Void.TYPE).isSupported || str == null) {
            return;
        }
        Map params = new HashMap<>();
        params.put("scene", str);
        EventTracker.INSTANCE.recordEvent("deleteMessage", params);
    }

    public final void logUserProfile(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 61144, new Class[]{String.class}, Void.TYPE).isSupported || str == null) {
            return;
        }
        Map params = new HashMap<>();
        params.put("scene", str);
        EventTracker.INSTANCE.recordEvent("userProfile", params);
    }

    /**
     * Takes no arguments, so the proxy gets an empty argument array and the event goes to onEvent
     * with no map.
     */
    public final void logInviteClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61145, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("inviteClick");
    }

    public final void logPushMessage(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 61146, new Class[]{String.class}, Void.TYPE).isSupported || str == null) {
            return;
        }
        Map params = new HashMap<>();
        params.put("scene", str);
        EventTracker.INSTANCE.recordEvent("pushMessage", params);
    }

    /**
     * Only the boolean is checked by the proxy; there is no string to guard, so every unclaimed
     * call records an event.
     */
    public final void logExitGroup(boolean z) {
        if (PatchProxy.proxy(new Object[]{new Byte(z ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 61147, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Map params = new HashMap<>();
        // is_owner is the sole parameter, so exits carry no scene.
        params.put("is_owner", z ? "1" : "0");
        EventTracker.INSTANCE.recordEvent("exitGroup", params);
    }

    public final void logGroupModifyName() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61148, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("groupModifyName");
    }

    public final void logGroupModifyNickName() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61149, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("groupModifyNickName");
    }

    public final void logGroupNotify(boolean z) {
        if (PatchProxy.proxy(new Object[]{new Byte(z ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 61150, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Map params = new HashMap<>();
        // The parameter key repeats the event name; passing false records groupNotify=0.
        params.put("groupNotify", z ? "1" : "0");
        EventTracker.INSTANCE.recordEvent("groupNotify", params);
    }

    public final void logGroupInviteFriendClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61151, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("groupInviteFriendClick");
    }

    public final void logGroupRemoveUser() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61152, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("groupRemoveUser");
    }

    /**
     * Invite-related actions with no context use onEvent, while logInviteRoom below records the
     * scene it came from.
     */
    public final void logInviteGroup() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61153, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("inviteGroup");
    }

    public final void logSendInvitation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61154, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("sendInvitation");
    }

    /**
     * A null scene drops the room invite event, as with the other scene-based methods.
     */
    public final void logInviteRoom(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 61155, new Class[]{String.class}, Void.TYPE).isSupported || str == null) {
            return;
        }
        Map params = new HashMap<>();
        params.put("scene", str);
        EventTracker.INSTANCE.recordEvent("inviteRoom", params);
    }

    /**
     * The goto click and the goto entry are recorded as two separate event names with no
     * parameters.
     */
    public final void logGroupGotoClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61156, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("groupGotoClick");
    }

    public final void logGroupGotoEntry() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61157, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("groupGotoEntry");
    }
}
