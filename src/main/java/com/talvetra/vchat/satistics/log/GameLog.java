/*
 * Records game-related analytics events through EventTracker: home-page entries, the game list,
 * room game cards and game loading. Each method first calls PatchProxy.proxy with its arguments
 * and the shared static changeQuickRedirect, and returns without logging when the result's
 * isSupported flag is true. Otherwise string parameters are null-defaulted and packed into Kotlin
 * Pair objects in a fixed-size array. That array becomes a map through MapsKt.mapOf, so every key
 * is always present. The four methods without arguments send an empty map.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import kotlin.Metadata;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

@Metadata
public final class GameLog {
    /**
     * Static and shared by every method of the class; each call hands it to PatchProxy.proxy
     * together with its own argument array and parameter types.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Single shared instance; the private constructor leaves INSTANCE as the only way to reach
     * these methods.
     */
    public static final GameLog INSTANCE = new GameLog();

    private GameLog() {
    }

    /**
     * Argument-free events still go through recordEvent, with an empty map from MapsKt.mapOf(),
     * rather than through onEvent.
     */
    public final void showFriendGame() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61914, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        String eventName = "homepage_friend_game_show";
        EventTracker.INSTANCE.recordEvent(eventName, MapsKt.mapOf());
    }

    public final void clickFriendGame() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61915, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        String eventName = "homepage_friend_game_click";
        EventTracker.INSTANCE.recordEvent(eventName, MapsKt.mapOf());
    }

    public final void showTabVoiceChatGame() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61916, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        String eventName = "homepage_tabvoice_chat_game_show";
        EventTracker.INSTANCE.recordEvent(eventName, MapsKt.mapOf());
    }

    public final void clickTabVoiceChatGame() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61917, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        String eventName = "homepage_tabvoice_chat_game_click";
        EventTracker.INSTANCE.recordEvent(eventName, MapsKt.mapOf());
    }

    public final void showGameList(String cat, String stage, String targetUid, boolean hasBonus, String gameLevel, String gameNum, String roomType) {
        Object[] args = {cat, stage, targetUid, new Byte(hasBonus ? (byte) 1 : (byte) 0), gameLevel, gameNum, roomType};
        boolean isSupported = PatchProxy.proxy(args, this, changeQuickRedirect, false, 61918, new Class[]{String.class, String.class, String.class, Boolean.TYPE, String.class, String.class, String.class}, Void.TYPE).isSupported;
        if (!isSupported) {
            // The array holds exactly seven pairs, one per key. Adding a key means growing this
            // size, otherwise the extra index assignment throws ArrayIndexOutOfBoundsException.
            Pair[] pairs = new Pair[7];
            if (cat == null) {
                cat = "";
            }
            pairs[0] = TuplesKt.to("cat", cat);
            if (stage == null) {
                stage = "";
            }
            pairs[1] = TuplesKt.to("stage", stage);
            if (targetUid == null) {
                targetUid = "";
            }
            pairs[2] = TuplesKt.to("target_uid", targetUid);
            if (gameLevel == null) {
                gameLevel = "";
            }
            pairs[3] = TuplesKt.to("game_level", gameLevel);
            if (gameNum == null) {
                gameNum = "";
            }
            pairs[4] = TuplesKt.to("game_num", gameNum);
            // Unlike the other fields, a missing room type defaults to "normal" rather than an
            // empty string.
            if (roomType == null) {
                roomType = "normal";
            }
            pairs[5] = TuplesKt.to("room_type", roomType);
            // if_bonus is always "1" or "0". For example, hasBonus true with every string null
            // yields cat "", stage "", target_uid "", game_level "", game_num "", room_type
            // "normal" and if_bonus "1".
            pairs[6] = TuplesKt.to("if_bonus", hasBonus ? "1" : "0");
            EventTracker.INSTANCE.recordEvent("homepage_play_gamelist_show", MapsKt.mapOf(pairs));
        }
    }

    /**
     * Builds the same seven keys with the same null defaults as showGameList and differs only in
     * the event name, so the two payloads match only while their key lists are kept alike.
     */
    public final void clickGameListRoom(String cat, String stage, String targetUid, boolean hasBonus, String gameLevel, String gameNum, String roomType) {
        Object[] args = {cat, stage, targetUid, new Byte(hasBonus ? (byte) 1 : (byte) 0), gameLevel, gameNum, roomType};
        boolean isSupported = PatchProxy.proxy(args, this, changeQuickRedirect, false, 61919, new Class[]{String.class, String.class, String.class, Boolean.TYPE, String.class, String.class, String.class}, Void.TYPE).isSupported;
        if (!isSupported) {
            Pair[] pairs = new Pair[7];
            if (cat == null) {
                cat = "";
            }
            pairs[0] = TuplesKt.to("cat", cat);
            if (stage == null) {
                stage = "";
            }
            pairs[1] = TuplesKt.to("stage", stage);
            if (targetUid == null) {
                targetUid = "";
            }
            pairs[2] = TuplesKt.to("target_uid", targetUid);
            if (gameLevel == null) {
                gameLevel = "";
            }
            pairs[3] = TuplesKt.to("game_level", gameLevel);
            if (gameNum == null) {
                gameNum = "";
            }
            pairs[4] = TuplesKt.to("game_num", gameNum);
            if (roomType == null) {
                roomType = "normal";
            }
            pairs[5] = TuplesKt.to("room_type", roomType);
            pairs[6] = TuplesKt.to("if_bonus", hasBonus ? "1" : "0");
            EventTracker.INSTANCE.recordEvent("homepage_play_gamelist_room_click", MapsKt.mapOf(pairs));
        }
    }

    public final void clickRoomGameCard(String cat, String stage, String roomId, String targetUid, boolean hasBonus, int cardIndex, String roomType) {
        Object[] args = {cat, stage, roomId, targetUid, new Byte(hasBonus ? (byte) 1 : (byte) 0), new Integer(cardIndex), roomType};
        boolean isSupported = PatchProxy.proxy(args, this, changeQuickRedirect, false, 61920, new Class[]{String.class, String.class, String.class, String.class, Boolean.TYPE, Integer.TYPE, String.class}, Void.TYPE).isSupported;
        if (!isSupported) {
            // Seven pairs again, but room_id and card_index take the places of game_level and
            // game_num, and the keys are filled in a different order than in the list events.
            Pair[] pairs = new Pair[7];
            if (cat == null) {
                cat = "";
            }
            pairs[0] = TuplesKt.to("cat", cat);
            if (stage == null) {
                stage = "";
            }
            pairs[1] = TuplesKt.to("stage", stage);
            if (targetUid == null) {
                targetUid = "";
            }
            pairs[2] = TuplesKt.to("target_uid", targetUid);
            if (roomType == null) {
                roomType = "normal";
            }
            pairs[3] = TuplesKt.to("room_type", roomType);
            // The int index is converted to text; for example cardIndex 2 becomes card_index "2".
            // No range check is applied, so a negative value is sent as is.
            pairs[4] = TuplesKt.to("card_index", String.valueOf(cardIndex));
            if (roomId == null) {
                roomId = "";
            }
            pairs[5] = TuplesKt.to("room_id", roomId);
            pairs[6] = TuplesKt.to("if_bonus", hasBonus ? "1" : "0");
            EventTracker.INSTANCE.recordEvent("room_game_card_click", MapsKt.mapOf(pairs));
        }
    }

    /**
     * Every value, including p_time, is passed through as a string unchanged apart from null
     * becoming "", so no time formatting or parsing happens here.
     */
    public final void logGameLoadingStart(String roomId, String startId, String gameId, String pTime, String roomType) {
        Object[] args = {roomId, startId, gameId, pTime, roomType};
        boolean isSupported = PatchProxy.proxy(args, this, changeQuickRedirect, false, 61921, new Class[]{String.class, String.class, String.class, String.class, String.class}, Void.TYPE).isSupported;
        if (!isSupported) {
            String eventName = "game_loading_start_time";
            Pair[] pairs = new Pair[5];
            if (roomId == null) {
                roomId = "";
            }
            pairs[0] = TuplesKt.to("room_id", roomId);
            if (startId == null) {
                startId = "";
            }
            pairs[1] = TuplesKt.to("start_id", startId);
            if (gameId == null) {
                gameId = "";
            }
            pairs[2] = TuplesKt.to("game_id", gameId);
            if (pTime == null) {
                pTime = "";
            }
            pairs[3] = TuplesKt.to("p_time", pTime);
            // Here a null room type becomes an empty string, not "normal" as in the list and card
            // events.
            if (roomType == null) {
                roomType = "";
            }
            pairs[4] = TuplesKt.to("room_type", roomType);
            EventTracker.INSTANCE.recordEvent(eventName, MapsKt.mapOf(pairs));
        }
    }
}
