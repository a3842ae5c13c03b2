/*
 * Reports assorted chatroom events to EventTracker through the INSTANCE singleton: customized-gift
 * announcements, personal-page buttons, the start-broadcast page and the sing-song button. Each
 * method is gated by PatchProxy; events with parameters go through recordEvent with a map, while
 * parameterless ones use onEvent with only the event name.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * 杂项打点日志上报
 */
@kotlin.Metadata
public final class ChatroomMiscLog {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final ChatroomMiscLog INSTANCE = new ChatroomMiscLog();

    private ChatroomMiscLog() {
    }

    /**
     * 定制礼物公告曝光日志
     *
     * @param from 来源
     */
    public final void logCustomizedGiftsAnnounceShow(String from) {
        if (PatchProxy.proxy(new Object[]{from}, this, changeQuickRedirect, false, 61812, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null from is reported as an empty innersource.
        Map eventMap = new HashMap<>();
        String str = from;
        eventMap.put("innersource", str == null ? "" : str);
        EventTracker.INSTANCE.recordEvent("customized_gifts_announce_show", eventMap);
    }

    /**
     * 定制礼物公告点击日志
     */
    public final void logCustomizedGiftsAnnounceClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61813, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // No parameters are needed, so onEvent is given only the event name instead of a map.
        EventTracker.INSTANCE.onEvent("customized_gifts_announce_click");
    }

    /**
     * 个人主页按钮点击日志
     *
     * @param heUid 目标用户的UID
     */
    public final void logPersonalPageClick(String heUid, String from) {
        if (PatchProxy.proxy(new Object[]{heUid, from}, this, changeQuickRedirect, false, 61814, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // heUid goes under target_uid and from under btn_type; nulls become empty strings.
        Map eventMap = new HashMap<>();
        String str = heUid;
        eventMap.put("target_uid", str == null ? "" : str);
        String str2 = from;
        eventMap.put("btn_type", str2 == null ? "" : str2);
        // The event name string is sent exactly as written; changing its spelling would report a
        // different event.
        EventTracker.INSTANCE.recordEvent("perseonal_page_click", eventMap);
    }

    /**
     * 开播页:开播点击事件日志
     */
    public final void logChatroomStartClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61815, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The three start-page methods each record a distinct event name: plain start, start
        // without mic and start with mic.
        EventTracker.INSTANCE.onEvent("chatroom_start_click");
    }

    /**
     * 开播页:不开麦开播点击事件日志
     */
    public final void logChatroomStartUnmicClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61816, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("chatroom_start_unmic_click");
    }

    /**
     * 开播页:开麦开播点击事件日志
     */
    public final void logChatroomStartMicClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61817, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("chatroom_start_mic_click");
    }

    /**
     * 直播间：唱歌按钮曝光日志
     */
    public final void logRoomSingsongShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61818, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Exposure event for the sing-song button, also sent name-only through onEvent.
        EventTracker.INSTANCE.onEvent("room_singsong_show");
    }
}
