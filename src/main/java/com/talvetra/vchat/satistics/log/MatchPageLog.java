/*
 * Records analytics events for the find-match page and its cards, through static methods guarded
 * by PatchProxy.proxy with a null receiver and the static flag set. Each method returns early when
 * the proxy result is supported. Parameterless events are sent either by name alone through
 * onEvent or through recordEvent with an empty map. Parameterised events put each value in a map,
 * with null strings turned into "". No state is shared between the methods, so call order does not
 * matter.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

import kotlin.Metadata;

/**
 * Statistics events for the find-match page.
 */
@Metadata
public final class MatchPageLog {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * An eager single instance, kept the only one by the private constructor. The methods are
     * static and are called without it.
     */
    public static final MatchPageLog instance = new MatchPageLog();

    private MatchPageLog() {
    }

    /**
     * Uses recordEvent with an empty map rather than onEvent, which findMatchClick uses for its
     * own parameterless event.
     */
    public static final void godRedBagClick() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 61496, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        HashMap hashMap = new HashMap();
        EventTracker.INSTANCE.recordEvent("god_red_bag_click", (Map<String, String>) hashMap);
    }

    public static final void godBadgeIconClick() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 61497, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        HashMap hashMap = new HashMap();
        EventTracker.INSTANCE.recordEvent("god_badge_icon_click", (Map<String, String>) hashMap);
    }

    public static final void findMatchClick() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 61498, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("find_match_click");
    }

    public static final void findMatchPageShow() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 61499, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("find_match_page_show");
    }

    /**
     * The int duration is boxed for the PatchProxy argument array and stored as its decimal
     * string. For example, findMatchPageDuration(45, null, "exit") records duration = "45",
     * product_id = "" and type = "exit". The method does no unit conversion on the duration.
     */
    public static final void findMatchPageDuration(int i10, String str, String str2) {
        if (PatchProxy.proxy(new Object[]{new Integer(i10), str, str2}, null, changeQuickRedirect, true, 61500, new Class[]{Integer.TYPE, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("duration", String.valueOf(i10));
        if (str == null) {
            str = "";
        }
        hashMap.put("product_id", str);
        if (str2 == null) {
            str2 = "";
        }
        hashMap.put("type", str2);
        EventTracker.INSTANCE.recordEvent("find_match_page_duration", (Map<String, String>) hashMap);
    }

    public static final void findMatchPageBackClick() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 61501, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        HashMap hashMap = new HashMap();
        EventTracker.INSTANCE.recordEvent("find_match_page_back_click", (Map<String, String>) hashMap);
    }

    /**
     * Card click, and card show below, both record the card type under "type", with null sent as
     * "".
     */
    public static final void matchCardClick(String str) {
        if (PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 61502, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        HashMap hashMap = new HashMap();
        if (str == null) {
            str = "";
        }
        hashMap.put("type", str);
        EventTracker.INSTANCE.recordEvent("match_card_click", (Map<String, String>) hashMap);
    }

    public static final void matchCardShow(String str) {
        if (PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 61503, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        HashMap hashMap = new HashMap();
        if (str == null) {
            str = "";
        }
        hashMap.put("type", str);
        EventTracker.INSTANCE.recordEvent("match_card_show", (Map<String, String>) hashMap);
    }
}
