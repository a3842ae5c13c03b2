/*
 * Reports matchmaking clicks, homepage events and voice-room party pass events through
 * EventTracker, with one fixed event name per method. Each method first lets PatchProxy, with the
 * static changeQuickRedirect hook, take over the call and returns at once when it reports
 * isSupported. The three parameterless click reports call onEvent. The rest fill a new HashMap and
 * call recordEvent, replacing null strings with empty strings and turning the int status into its
 * decimal text.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

import kotlin.Metadata;

/**
 * 交友匹配相关日志统计
 */
@Metadata
public final class MatchStatsLogger {

    /**
     * Single shared instance; the private constructor prevents any other.
     */
    public static final MatchStatsLogger instance = new MatchStatsLogger();
    /**
     * Static hook passed to every PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private MatchStatsLogger() {
    }

    /**
     * No parameters, so onEvent is used directly without building a map.
     */
    public final void reportOnlineMatchClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61724, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("online_match_click");
    }

    public final void reportVoiceCallMatchClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61725, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("voicecall_match_click");
    }

    public final void reportVoiceMatchClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61726, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("voice_match_click");
    }

    /**
     * The status string is sent as given, or as an empty string when it is null.
     */
    public final void reportDestinedLoveClick(String status) {
        if (PatchProxy.proxy(new Object[]{status}, this, changeQuickRedirect, false, 61729, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> data = new HashMap<String, String>();
        if (status == null) {
            status = "";
        }
        data.put("status", status);

        EventTracker.INSTANCE.recordEvent("destinedlove_click", data);
    }

    /**
     * Unlike reportDestinedLoveClick, status here is an int and is sent as text under the same key
     * name, so 1 becomes "1".
     */
    public final void reportHomepageShow(int status) {
        if (PatchProxy.proxy(new Object[]{new Integer(status)}, this, changeQuickRedirect, false, 61731, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> data = new HashMap<String, String>();
        String str = String.valueOf(status);
        data.put("status", str);

        EventTracker.INSTANCE.recordEvent("homepage_show", data);
    }

    /**
     * The two null checks are independent, so one missing value does not drop the other; targetUid
     * "42" with a null label gives {target_uid="42", label=""}.
     */
    public final void reportHomepageCardClick(String targetUid, String label) {
        if (PatchProxy.proxy(new Object[]{targetUid, label}, this, changeQuickRedirect, false, 61732, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> data = new HashMap<String, String>();
        if (targetUid == null) {
            targetUid = "";
        }
        data.put("target_uid", targetUid);
        if (label == null) {
            label = "";
        }
        data.put("label", label);

        EventTracker.INSTANCE.recordEvent("homepage_card_click", data);
    }

    /**
     * The show and click reports for the party pass both use the type key and differ only in event
     * name.
     */
    public final void reportVoiceRoomPartyPassShow(String type) {
        if (PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 61733, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> data = new HashMap<String, String>();
        if (type == null) {
            type = "";
        }
        data.put("type", type);
        EventTracker.INSTANCE.recordEvent("voice_room_party_pass_show", data);
    }

    /**
     * Click counterpart of reportVoiceRoomPartyPassShow, with the same null-to-empty handling of
     * type.
     */
    public final void reportVoiceRoomPartyPassClick(String type) {
        if (PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 61734, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map<String, String> data = new HashMap<String, String>();
        if (type == null) {
            type = "";
        }
        data.put("type", type);
        EventTracker.INSTANCE.recordEvent("voice_room_party_pass_click", data);
    }

}
