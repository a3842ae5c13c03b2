/*
 * Records analytics events for find-match entry points, room recommendations, chatroom category
 * cards, the follow page and the IM page. It does this through static methods that each return
 * early when PatchProxy.proxy reports the call supported. Most events go to
 * EventTracker.recordEvent with a String map, and one uses onEvent with the name alone. Null
 * handling varies: findMatchEntranceShow sends "" for a null text, while the other methods with
 * String parameters record nothing when a required argument is null.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

import kotlin.Metadata;

/**
 * Statistics events for recommendations and the follow page.
 */
@Metadata
public final class RecommendLog {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * An eager single instance. Every method here is static, so calls go through the class.
     */
    public static final RecommendLog instance = new RecommendLog();

    private RecommendLog() {
    }

    /**
     * The entrance text is sent under find_match_text, and findMatchEntranceShow(null) still
     * records the event with an empty text.
     */
    public static final void findMatchEntranceShow(String str) {
        if (PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 61564, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        HashMap hashMap = new HashMap();
        if (str == null) {
            str = "";
        }
        hashMap.put("find_match_text", str);
        EventTracker.INSTANCE.recordEvent("find_match_entrance_show", (Map<String, String>) hashMap);
    }

    public static final void imFromFindmatchShow() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 61565, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        HashMap hashMap = new HashMap();
        EventTracker.INSTANCE.recordEvent("im_from_findmatch_show", (Map<String, String>) hashMap);
    }

    /**
     * A null recommend type skips the event entirely instead of sending "".
     */
    public static final void recommendRoom(String str) {
        if (PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 61566, new Class[]{String.class}, Void.TYPE).isSupported || str == null) {
            return;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("recommend_type", str);
        EventTracker.INSTANCE.recordEvent("recommend_room", (Map<String, String>) hashMap);
    }

    /**
     * Both type and position are required, so chatroomClassificationCardClick("game", null)
     * records nothing. Position is taken as a String, so the caller must convert any numeric
     * position.
     */
    public static final void chatroomClassificationCardClick(String str, String str2) {
        if (PatchProxy.proxy(new Object[]{str, str2}, null, changeQuickRedirect, true, 61568, new Class[]{String.class, String.class}, Void.TYPE).isSupported || str == null || str2 == null) {
            return;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("type", str);
        hashMap.put("position", str2);
        EventTracker.INSTANCE.recordEvent("chatroom_classification_card_click", (Map<String, String>) hashMap);
    }

    /**
     * Both follow-page show events take no argument and always send recommend_type = "follow".
     */
    public static final void followpagePeopleShow() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 61569, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("recommend_type", "follow");
        EventTracker.INSTANCE.recordEvent("followpage_people_show", (Map<String, String>) hashMap);
    }

    /**
     * The click records only the given type, and the event is dropped when the type is null.
     */
    public static final void followpagePeopleClick(String str) {
        if (PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 61570, new Class[]{String.class}, Void.TYPE).isSupported || str == null) {
            return;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("type", str);
        EventTracker.INSTANCE.recordEvent("followpage_people_click", (Map<String, String>) hashMap);
    }

    public static final void followpageChatroomShow() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 61571, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("recommend_type", "follow");
        EventTracker.INSTANCE.recordEvent("followpage_chatroom_show", (Map<String, String>) hashMap);
    }

    /**
     * A null type means no im_page_show event is recorded.
     */
    public static final void imPageShow(String str) {
        if (PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 61573, new Class[]{String.class}, Void.TYPE).isSupported || str == null) {
            return;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("type", str);
        EventTracker.INSTANCE.recordEvent("im_page_show", (Map<String, String>) hashMap);
    }

    /**
     * The only name-only event in this class, sent through onEvent.
     */
    public static final void heatIntroduceShow() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 61574, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("heat_introduce_show");
    }
}
