/*
 * Records analytics events through EventTracker for mini-game room recommendations, custom
 * greetings, feed template copying and the quick-reply area. Each method returns early when
 * PatchProxy.proxy reports the call as supported. Otherwise it builds its map inline with
 * MapsKt.mapOf and TuplesKt.to. Null strings are sent as empty strings, so every key a method
 * lists is always present.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import kotlin.Metadata;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

@Metadata
public final class MinigameChatLog {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final MinigameChatLog INSTANCE = new MinigameChatLog();

    private MinigameChatLog() {
    }

    /**
     * The show and click recommendation events carry the same room_id and game_id pair and differ
     * only in event name.
     */
    public final void showMinigameRoomRecommend(String roomId, String gameId) {
        Object[] args = {roomId, gameId};
        boolean isSupported = PatchProxy.proxy(args, this, changeQuickRedirect, false, 61931, new Class[]{String.class, String.class}, Void.TYPE).isSupported;
        if (!isSupported) {
            String eventName = "minigame_room_recommend_show";
            String empty = "";
            EventTracker.INSTANCE.recordEvent(eventName, MapsKt.mapOf(TuplesKt.to("room_id", roomId != null ? roomId : empty), TuplesKt.to("game_id", gameId != null ? gameId : empty)));
        }
    }

    public final void clickMinigameRoomRecommend(String roomId, String gameId) {
        Object[] args = {roomId, gameId};
        boolean isSupported = PatchProxy.proxy(args, this, changeQuickRedirect, false, 61932, new Class[]{String.class, String.class}, Void.TYPE).isSupported;
        if (!isSupported) {
            String eventName = "minigame_room_recommend_click";
            String empty = "";
            EventTracker.INSTANCE.recordEvent(eventName, MapsKt.mapOf(TuplesKt.to("room_id", roomId != null ? roomId : empty), TuplesKt.to("game_id", gameId != null ? gameId : empty)));
        }
    }

    public final void clickCustomGreetingSend(String type) {
        Object[] args = {type};
        boolean isSupported = PatchProxy.proxy(args, this, changeQuickRedirect, false, 61933, new Class[]{String.class}, Void.TYPE).isSupported;
        // The greeting type is passed through unchanged, with null becoming "".
        if (!isSupported) {
            String eventName = "chattool_customgreeting_send_click";
            EventTracker.INSTANCE.recordEvent(eventName, MapsKt.mapOf(TuplesKt.to("type", type != null ? type : "")));
        }
    }

    public final void clickFeedPublishCopyTemplate() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61934, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        String eventName = "feed_publish_copy_emplate_click";
        // An argument-free event still passes an empty map to recordEvent.
        EventTracker.INSTANCE.recordEvent(eventName, MapsKt.mapOf());
    }

    public final void clickReplyQuickArea(Integer cardIndex, String type, String typeDetail, String toId) {
        Object[] args = {cardIndex, type, typeDetail, toId};
        boolean isSupported = PatchProxy.proxy(args, this, changeQuickRedirect, false, 61935, new Class[]{Integer.class, String.class, String.class, String.class}, Void.TYPE).isSupported;
        if (!isSupported) {
            String eventName = "im_replyquickarea_click";
            // card_index is the only value in this class left as an Integer rather than text. A
            // null index is sent as 0, the same value an explicit first index gives.
            Integer cardIndexValue = cardIndex != null ? cardIndex : Integer.valueOf(0);
            String empty = "";
            // For example (null, "emoji", null, "u1") records card_index 0, type "emoji",
            // type_detail "" and to_id "u1".
            EventTracker.INSTANCE.recordEvent(eventName, MapsKt.mapOf(TuplesKt.to("card_index", cardIndexValue), TuplesKt.to("type", type != null ? type : empty), TuplesKt.to("type_detail", typeDetail != null ? typeDetail : empty), TuplesKt.to("to_id", toId != null ? toId : empty)));
        }
    }
}
