/*
 * Records two analytics events through the EventTracker singleton: a recommended room tab click
 * that carries its type, and an auction gift-flower click sent by name alone. Each method first
 * returns if PatchProxy.proxy reports the call supported.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

import kotlin.Metadata;

/**
 * Statistics events for the recommended room tabs and auctions.
 */
@Metadata
public final class AuctionRecommendLog {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final AuctionRecommendLog instance = new AuctionRecommendLog();

    private AuctionRecommendLog() {
    }

    /**
     * A null type is sent as an empty string, so the "type" key is always present. For example,
     * recommendRoomTabClick(null) records recommend_room_tab_click with type = "".
     */
    public final void recommendRoomTabClick(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 61575, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        HashMap hashMap = new HashMap();
        if (str == null) {
            str = "";
        }
        hashMap.put("type", str);
        EventTracker.INSTANCE.recordEvent("recommend_room_tab_click", (Map<String, String>) hashMap);
    }

    public final void auctionGiftflowerClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61576, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("auction_giftflower_click");
    }
}
