/*
 * Records home-page play tracking events for the filter, the cards, the play list, the friends
 * play-with-ta entry and the tabvoice hzchoose prompt. Each event is one call to
 * EventTracker.INSTANCE.recordEvent with a fixed name. Every method first lets a Robust patch take
 * over. It then builds a Kotlin parameter map in which a null String argument becomes an empty
 * string, so each declared key is always sent. Only logHomePlayShow sends no parameters, and the
 * class holds no state beyond the Robust redirect field.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import kotlin.Metadata;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

@Metadata
public final class HomePlayLog {
    // Set by the Robust hot-patch framework when a patch replaces methods of this class.
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Event names, including this one, are sent exactly as spelled, so editing a constant changes
     * the event the tracker reports.
     */
    private static final String HOMEPAGE_PLAY_FIFTER_CLICK = "homepage_play_fifter_click";

    private static final String HOMEPAGE_PLAY_SHOW = "homepage_play_show";

    private static final String HOMEPAGE_PLAY_CARD_SHOW = "homepage_play_card_show";

    private static final String HOMEPAGE_PLAY_CARD_CLICK = "homepage_play_card_click";

    private static final String HOMEPAGE_PLAY_LIST_SHOW = "homepage_play_list_show";

    private static final String HOMEPAGE_PLAY_LIST_ROOM_CLICK = "homepage_play_list_room_click";

    private static final String HOMEPAGE_FRIENDS_PLAYWITHTA_SHOW = "homepage_friends_playwithta_show";

    private static final String HOMEPAGE_FRIENDS_PLAYWITHTA_CLICK = "homepage_friends_playwithta_click";

    private static final String HOMEPAGE_TABVOICE_HZCHOOSE_SHOW = "homepage_tabvoice_hzchoose_show";

    private static final String HOMEPAGE_TABVOICE_HZCHOOSE_CLICK = "homepage_tabvoice_hzchoose_click";

    /**
     * Created during class initialisation; the private constructor below keeps it the only
     * instance.
     */
    public static final HomePlayLog INSTANCE = new HomePlayLog();

    private HomePlayLog() {
    }

    public final void logHomePlayFilterClick(String type1, String type1Before) {
        // When an installed Robust patch handles the call, isSupported is true and this method
        // returns without recording; the same guard opens every method here.
        if (PatchProxy.proxy(new Object[]{type1, type1Before}, this, changeQuickRedirect, false, 61898, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // For example, ("game", "all") sends {type1=game, type1_before=all}, and a null in either
        // slot is sent as "".
        EventTracker.INSTANCE.recordEvent(HOMEPAGE_PLAY_FIFTER_CLICK, MapsKt.mapOf(TuplesKt.to("type1", type1 == null ? "" : type1), TuplesKt.to("type1_before", type1Before == null ? "" : type1Before)));
    }

    public final void logHomePlayShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61899, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // emptyMap() is Kotlin's shared empty map, so this event carries no parameters.
        EventTracker.INSTANCE.recordEvent(HOMEPAGE_PLAY_SHOW, MapsKt.emptyMap());
    }

    public final void logHomePlayCardShow(String type) {
        if (PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 61900, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.recordEvent(HOMEPAGE_PLAY_CARD_SHOW, MapsKt.mapOf(TuplesKt.to("type", type == null ? "" : type)));
    }

    public final void logHomePlayCardClick(String type, String targetUid) {
        if (PatchProxy.proxy(new Object[]{type, targetUid}, this, changeQuickRedirect, false, 61901, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.recordEvent(HOMEPAGE_PLAY_CARD_CLICK, MapsKt.mapOf(TuplesKt.to("type", type == null ? "" : type), TuplesKt.to("target_uid", targetUid == null ? "" : targetUid)));
    }

    public final void logHomePlayListShow(String targetUid, String queryType, String roomId) {
        if (PatchProxy.proxy(new Object[]{targetUid, queryType, roomId}, this, changeQuickRedirect, false, 61902, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Keys mix snake_case (target_uid) with camelCase (queryType, roomId) and go out verbatim;
        // logHomePlayListRoomClick sends the same three keys under its own event name.
        EventTracker.INSTANCE.recordEvent(HOMEPAGE_PLAY_LIST_SHOW, MapsKt.mapOf(TuplesKt.to("target_uid", targetUid == null ? "" : targetUid), TuplesKt.to("queryType", queryType == null ? "" : queryType), TuplesKt.to("roomId", roomId == null ? "" : roomId)));
    }

    public final void logHomePlayListVoiceClick(String targetUid) {
        if (PatchProxy.proxy(new Object[]{targetUid}, this, changeQuickRedirect, false, 61903, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        EventTracker eventTracker = EventTracker.INSTANCE;
        // This event name is a literal, not a constant; passing a one-element Pair array to mapOf
        // gives the same single-key map as passing the pair directly.
        String voice_click = "homepage_play_list_voice_click";
        Pair[] pairArr = new Pair[1];
        pairArr[0] = TuplesKt.to("target_uid", targetUid == null ? "" : targetUid);
        eventTracker.recordEvent(voice_click, MapsKt.mapOf(pairArr));
    }

    public final void logHomePlayListRoomClick(String targetUid, String queryType, String roomId) {
        if (PatchProxy.proxy(new Object[]{targetUid, queryType, roomId}, this, changeQuickRedirect, false, 61904, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.recordEvent(HOMEPAGE_PLAY_LIST_ROOM_CLICK, MapsKt.mapOf(TuplesKt.to("target_uid", targetUid == null ? "" : targetUid), TuplesKt.to("queryType", queryType == null ? "" : queryType), TuplesKt.to("roomId", roomId == null ? "" : roomId)));
    }

    public final void logHomeFriendsPlayWithTaShow(String targetUid) {
        if (PatchProxy.proxy(new Object[]{targetUid}, this, changeQuickRedirect, false, 61905, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        EventTracker eventTracker = EventTracker.INSTANCE;
        // yuer_show only holds the event name; the single key target_uid is sent as "" when
        // targetUid is null.
        String yuer_show = HOMEPAGE_FRIENDS_PLAYWITHTA_SHOW;
        Pair[] pairArr = new Pair[1];
        pairArr[0] = TuplesKt.to("target_uid", targetUid == null ? "" : targetUid);
        eventTracker.recordEvent(yuer_show, MapsKt.mapOf(pairArr));
    }

    public final void logHomeFriendsPlayWithTaClick(String targetUid) {
        if (PatchProxy.proxy(new Object[]{targetUid}, this, changeQuickRedirect, false, 61906, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        EventTracker eventTracker = EventTracker.INSTANCE;
        // Builds the same map shape as the show method above, so the show and click events carry
        // identical keys and only the event name differs.
        String yuer_click = HOMEPAGE_FRIENDS_PLAYWITHTA_CLICK;
        Pair[] pairArr = new Pair[1];
        pairArr[0] = TuplesKt.to("target_uid", targetUid == null ? "" : targetUid);
        eventTracker.recordEvent(yuer_click, MapsKt.mapOf(pairArr));
    }

    public final void logTabVoiceHzChooseShow(String targetUid, String ownerId) {
        if (PatchProxy.proxy(new Object[]{targetUid, ownerId}, this, changeQuickRedirect, false, 61907, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Here the key is written ownerId in camelCase, unlike ownerid in the feed loggers; each
        // key is sent exactly as written.
        EventTracker.INSTANCE.recordEvent(HOMEPAGE_TABVOICE_HZCHOOSE_SHOW, MapsKt.mapOf(TuplesKt.to("target_uid", targetUid == null ? "" : targetUid), TuplesKt.to("ownerId", ownerId == null ? "" : ownerId)));
    }

    public final void logTabVoiceHzChooseClick(String targetUid, String ownerId) {
        if (PatchProxy.proxy(new Object[]{targetUid, ownerId}, this, changeQuickRedirect, false, 61908, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Sends the same two keys as the show event above, and a null argument becomes an empty
        // string.
        EventTracker.INSTANCE.recordEvent(HOMEPAGE_TABVOICE_HZCHOOSE_CLICK, MapsKt.mapOf(TuplesKt.to("target_uid", targetUid == null ? "" : targetUid), TuplesKt.to("ownerId", ownerId == null ? "" : ownerId)));
    }
}
