/*
 * Records gift-panel and online-reminder analytics events through EventTracker, each with at most
 * one string parameter. Every method skips logging when PatchProxy.proxy reports the call as
 * supported; otherwise it builds an empty or one-entry map with MapsKt.mapOf. Null arguments are
 * sent as empty strings.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import com.talvetra.vchat.framework.util.TextFormatUtils;

import kotlin.Metadata;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

@Metadata
public final class GiftLog {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final GiftLog INSTANCE = new GiftLog();

    private GiftLog() {
    }

    public final void showGift() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61923, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        String eventName = "impage_gift_show";
        // No parameters, so an empty map is recorded rather than calling onEvent.
        EventTracker.INSTANCE.recordEvent(eventName, MapsKt.mapOf());
    }

    public final void showGiftSubtab(String tabName) {
        Object[] args = {tabName};
        boolean isSupported = PatchProxy.proxy(args, this, changeQuickRedirect, false, 61924, new Class[]{String.class}, Void.TYPE).isSupported;
        // Logging happens only when the proxy did not handle the call and
        // TextFormatUtils.isNullOrEmpty(tabName) returns false.
        if (!isSupported && !TextFormatUtils.isNullOrEmpty(tabName)) {
            String eventName = "impage_gift_subtab_show";
            EventTracker.INSTANCE.recordEvent(eventName, MapsKt.mapOf(TuplesKt.to("tab_name", tabName != null ? tabName : "")));
        }
    }

    public final void showGiftSubtabGotoChat(String tabName) {
        Object[] args = {tabName};
        boolean isSupported = PatchProxy.proxy(args, this, changeQuickRedirect, false, 61925, new Class[]{String.class}, Void.TYPE).isSupported;
        // There is no emptiness check here, unlike showGiftSubtab, so a null tab name is still
        // recorded as tab_name "".
        if (!isSupported) {
            String eventName = "impage_gift_subtab_gotochat_show";
            EventTracker.INSTANCE.recordEvent(eventName, MapsKt.mapOf(TuplesKt.to("tab_name", tabName != null ? tabName : "")));
        }
    }

    public final void showOnlineReminder(String reminderId) {
        Object[] args = {reminderId};
        boolean isSupported = PatchProxy.proxy(args, this, changeQuickRedirect, false, 61926, new Class[]{String.class}, Void.TYPE).isSupported;
        // The reminder id is sent under the key r_id with null becoming "", the same key the click
        // method below uses.
        if (!isSupported) {
            String eventName = "payinguser_online_reminder_show";
            EventTracker.INSTANCE.recordEvent(eventName, MapsKt.mapOf(TuplesKt.to("r_id", reminderId != null ? reminderId : "")));
        }
    }

    public final void clickOnlineReminderGotoChat(String reminderId) {
        Object[] args = {reminderId};
        boolean isSupported = PatchProxy.proxy(args, this, changeQuickRedirect, false, 61927, new Class[]{String.class}, Void.TYPE).isSupported;
        if (!isSupported) {
            String eventName = "payinguser_online_reminder_gotochat_click";
            EventTracker.INSTANCE.recordEvent(eventName, MapsKt.mapOf(TuplesKt.to("r_id", reminderId != null ? reminderId : "")));
        }
    }
}
