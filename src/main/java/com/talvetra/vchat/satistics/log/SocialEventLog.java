/*
 * Records social tracking events: the backflow pop-up and main-page share, recharge success, the
 * super-room owner id on the personal page, class message cards, and the home tabvoice cards,
 * same-city location and no-match prompts. Each method passes a fixed event name and a Kotlin map
 * to EventTracker.INSTANCE.recordEvent, mapping every null String argument to an empty string so
 * that declared keys are always present. Every method except logRechargeSuccess and doNothing
 * first lets a Robust patch take over through PatchProxy. The class holds no state beyond the
 * Robust redirect field and is used through INSTANCE.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import kotlin.Metadata;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

@Metadata
public final class SocialEventLog {
    // Set by the Robust hot-patch framework when a patch replaces methods of this class.
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Created during class initialisation before the name constants below; because those are
     * compile-time constants, this order does not affect their values.
     */
    public static final SocialEventLog INSTANCE = new SocialEventLog();

    /**
     * Event names are sent exactly as spelled, so editing one changes which event the tracker
     * reports.
     */
    private static final String UID_BACLFOLW_MAINPAGE_SHARE_SUCCESS = "uid_baclfolw_mainpage_share_success";

    private static final String UID_BACLFOLW_POP_SHOW = "uid_baclfolw_pop_show";

    private static final String UID_BACLFOLW_POP_CLICK = "uid_baclfolw_pop_click";

    private static final String UID_CLASS_MSG_CARD_SHOW = "uid_class_msg_card_show";

    private static final String UID_CLASS_MSG_CARD_CLICK = "uid_class_msg_card_click";

    private static final String PERSONAL_PAGE_SUPER_ROOM_OWNERID_SHOW = "perseonal_page_super_room_ownerid_show";

    private static final String PERSONAL_PAGE_SUPER_ROOM_OWNERID_CLICK = "perseonal_page_super_room_ownerid_click";

    private static final String HOMEPAGE_TABVOICEVOICE_SELECTED_CARD_CLICK = "homepage_tabvoicevoice_selected_card_click";

    private static final String HOMEPAGE_TABVOICEVOICE_SAMECARD_CLICK = "homepage_tabvoicevoice_samecard_click";

    private static final String HOMEPAGE_TABVOICEVOICE_SAMECITY_LOCATIONSET_SHOW = "homepage_tabvoicevoice_samecity_locationset_show";

    private static final String HOMEPAGE_TABVOICEVOICE_SAMECITY_LOCATIONSET_CLICK = "homepage_tabvoicevoice_samecity_locationset_click";

    private static final String HOMEPAGE_TABVOICEVOICE_SAMECITY_NOMATCH_SHOW = "homepage_tabvoicevoice_samecity_nomatch_show";

    private static final String HOMEPAGE_TABVOICEVOICE_SAMECITY_NOMATCH_CLICK = "homepage_tabvoicevoice_samecity_nomatch_click";

    private static final String HOMEPAGE_TABVOICEVOICE_SAMECITY_CARD_SHOW = "homepage_tabvoicevoice_samecity_card_show";

    private SocialEventLog() {
    }

    public final void logMainPageShareSuccess(String feedId) {
        // When an installed Robust patch handles the call, isSupported is true and the method
        // returns without recording; the same guard heads the methods below.
        if (PatchProxy.proxy(new Object[]{feedId}, this, changeQuickRedirect, false, 61850, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null feedId is sent as feed_id="", so the key is always present.
        EventTracker.INSTANCE.recordEvent(UID_BACLFOLW_MAINPAGE_SHARE_SUCCESS, MapsKt.mapOf(TuplesKt.to("feed_id", feedId == null ? "" : feedId)));
    }

    /** A recharge started from the friend-login back page succeeded; a null order number is sent empty. */
    public final void logRechargeSuccess(String orderNo) {
        // No PatchProxy check comes before this call, so the event is recorded on every call.
        EventTracker.INSTANCE.recordEvent("backflow_recharge_success", MapsKt.mapOf(TuplesKt.to("order_no", orderNo == null ? "" : orderNo)));
    }

    public final void logSuperRoomOwnerIdShow(String type, String targetUid) {
        if (PatchProxy.proxy(new Object[]{type, targetUid}, this, changeQuickRedirect, false, 61851, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // For example, ("vip", null) sends {type=vip, target_uid=""}.
        EventTracker.INSTANCE.recordEvent(PERSONAL_PAGE_SUPER_ROOM_OWNERID_SHOW, MapsKt.mapOf(TuplesKt.to("type", type == null ? "" : type), TuplesKt.to("target_uid", targetUid == null ? "" : targetUid)));
    }

    public final void logSuperRoomOwnerIdClick(String type, String targetUid) {
        if (PatchProxy.proxy(new Object[]{type, targetUid}, this, changeQuickRedirect, false, 61852, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Sends the same keys as logSuperRoomOwnerIdShow; only the event constant differs.
        EventTracker.INSTANCE.recordEvent(PERSONAL_PAGE_SUPER_ROOM_OWNERID_CLICK, MapsKt.mapOf(TuplesKt.to("type", type == null ? "" : type), TuplesKt.to("target_uid", targetUid == null ? "" : targetUid)));
    }

    public final void logBackflowPopShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61853, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // emptyMap() is Kotlin's shared empty map, so the pop-up events carry no parameters.
        EventTracker.INSTANCE.recordEvent(UID_BACLFOLW_POP_SHOW, MapsKt.emptyMap());
    }

    public final void logBackflowPopClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61854, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.recordEvent(UID_BACLFOLW_POP_CLICK, MapsKt.emptyMap());
    }

    public final void logTabVoiceShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61855, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // This event name is a literal rather than one of the constants above, and it is sent with
        // no parameters.
        EventTracker.INSTANCE.recordEvent("homepage_tabvoice_show", MapsKt.emptyMap());
    }

    public final void logChatNowCardShow(String type) {
        if (PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 61856, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null type is sent as type=""; the click method below uses the same single key.
        EventTracker.INSTANCE.recordEvent("homepage_tabvoice_chatnowcard_show", MapsKt.mapOf(TuplesKt.to("type", type == null ? "" : type)));
    }

    public final void logChatNowCardClick(String type) {
        if (PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 61857, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.recordEvent("homepage_tabvoice_chatnowcard_click", MapsKt.mapOf(TuplesKt.to("type", type == null ? "" : type)));
    }

    public final void logSelectedCardShow(String targetUid, String roomId) {
        if (PatchProxy.proxy(new Object[]{targetUid, roomId}, this, changeQuickRedirect, false, 61858, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Sends target_uid and the camelCase roomId, while the click method below sends only
        // target_uid.
        EventTracker.INSTANCE.recordEvent("homepage_tabvoice_selected_card_show", MapsKt.mapOf(TuplesKt.to("target_uid", targetUid == null ? "" : targetUid), TuplesKt.to("roomId", roomId == null ? "" : roomId)));
    }

    public final void logSelectedCardClick(String targetUid) {
        if (PatchProxy.proxy(new Object[]{targetUid}, this, changeQuickRedirect, false, 61859, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        EventTracker eventTracker = EventTracker.INSTANCE;
        // str only holds the event name; passing a one-element Pair array to mapOf yields the same
        // single-key map as passing one pair directly.
        String str = HOMEPAGE_TABVOICEVOICE_SELECTED_CARD_CLICK;
        Pair[] pairArr = new Pair[1];
        pairArr[0] = TuplesKt.to("target_uid", targetUid == null ? "" : targetUid);
        eventTracker.recordEvent(str, MapsKt.mapOf(pairArr));
    }

    public final void logSameCityCardShow(String targetUid) {
        if (PatchProxy.proxy(new Object[]{targetUid}, this, changeQuickRedirect, false, 61860, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        EventTracker eventTracker = EventTracker.INSTANCE;
        // Same shape as logSelectedCardClick: one target_uid key, which is empty when targetUid is
        // null.
        String str = HOMEPAGE_TABVOICEVOICE_SAMECITY_CARD_SHOW;
        Pair[] pairArr = new Pair[1];
        pairArr[0] = TuplesKt.to("target_uid", targetUid == null ? "" : targetUid);
        eventTracker.recordEvent(str, MapsKt.mapOf(pairArr));
    }

    public final void logSameCityCardClick(String targetUid) {
        if (PatchProxy.proxy(new Object[]{targetUid}, this, changeQuickRedirect, false, 61861, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        EventTracker eventTracker = EventTracker.INSTANCE;
        // The click goes out as homepage_tabvoicevoice_samecard_click, a name without the samecity
        // segment that the show event above carries.
        String str = HOMEPAGE_TABVOICEVOICE_SAMECARD_CLICK;
        Pair[] pairArr = new Pair[1];
        pairArr[0] = TuplesKt.to("target_uid", targetUid == null ? "" : targetUid);
        eventTracker.recordEvent(str, MapsKt.mapOf(pairArr));
    }

    public final void logSameCityLocationSetShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61862, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The location-set and no-match events below carry no parameters; each sends Kotlin's
        // shared empty map.
        EventTracker.INSTANCE.recordEvent(HOMEPAGE_TABVOICEVOICE_SAMECITY_LOCATIONSET_SHOW, MapsKt.emptyMap());
    }

    public final void logSameCityLocationSetClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61863, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.recordEvent(HOMEPAGE_TABVOICEVOICE_SAMECITY_LOCATIONSET_CLICK, MapsKt.emptyMap());
    }

    public final void logSameCityNoMatchShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61864, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.recordEvent(HOMEPAGE_TABVOICEVOICE_SAMECITY_NOMATCH_SHOW, MapsKt.emptyMap());
    }

    public final void logSameCityNoMatchClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61865, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.recordEvent(HOMEPAGE_TABVOICEVOICE_SAMECITY_NOMATCH_CLICK, MapsKt.emptyMap());
    }

    public final void logClassMessageCardShow(String sendUid, String receiveUid, String type, String classInfo) {
        if (PatchProxy.proxy(new Object[]{sendUid, receiveUid, type, classInfo}, this, changeQuickRedirect, false, 61866, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The key for classInfo is class; for example, ("1", "2", "gift", null) sends {send_uid=1,
        // receive_uid=2, type=gift, class=""}.
        EventTracker.INSTANCE.recordEvent(UID_CLASS_MSG_CARD_SHOW, MapsKt.mapOf(TuplesKt.to("send_uid", sendUid == null ? "" : sendUid), TuplesKt.to("receive_uid", receiveUid == null ? "" : receiveUid), TuplesKt.to("type", type == null ? "" : type), TuplesKt.to("class", classInfo == null ? "" : classInfo)));
    }

    public final void logClassMessageCardClick(String sendUid, String receiveUid, String type, String classInfo) {
        if (PatchProxy.proxy(new Object[]{sendUid, receiveUid, type, classInfo}, this, changeQuickRedirect, false, 61867, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Uses the same four keys as the show event above, so a show and its click carry matching
        // values when called with the same arguments.
        EventTracker.INSTANCE.recordEvent(UID_CLASS_MSG_CARD_CLICK, MapsKt.mapOf(TuplesKt.to("send_uid", sendUid == null ? "" : sendUid), TuplesKt.to("receive_uid", receiveUid == null ? "" : receiveUid), TuplesKt.to("type", type == null ? "" : type), TuplesKt.to("class", classInfo == null ? "" : classInfo)));
    }

    public final void doNothing(String text) {
        // Intentionally empty: no event is recorded.
    }
}
