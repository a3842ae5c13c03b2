/*
 * Records analytics events for random chatroom entry points, red envelopes, birthday blessing,
 * dress-up browsing and purchase, and gift shortcuts, through instance methods called on the
 * instance singleton. Each method returns early when PatchProxy.proxy reports the call supported.
 * Events with no parameters go to EventTracker.onEvent with the name alone. Events with parameters
 * build a map and go to recordEvent. Every String argument is stored with null replaced by an
 * empty string, so each parameterised event always carries all of its keys.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

import kotlin.Metadata;

/**
 * Statistics events for chatrooms, dress-up and gifts.
 */
@Metadata
public final class DressUpLog {
    /**
     * Passed to every PatchProxy.proxy call in this class. Unlike ChangeBirthdayLog, these calls
     * pass this as the receiver and false as the static flag.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * An eager single instance. Callers reach every method through it, because the methods are not
     * static and the constructor is private.
     */
    public static final DressUpLog instance = new DressUpLog();

    private DressUpLog() {
    }

    /**
     * A name-only event: onEvent is used because there are no parameters to send, and a supported
     * PatchProxy result skips it.
     */
    public final void chatroomListRandomShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61578, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("chatroom_list_random_show");
    }

    public final void chatroomListRandomClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61579, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("chatroom_list_random_click");
    }

    /**
     * chatroomInsideRandomShow("abc") records chatroom_inside_random_show with type = "abc". A
     * null argument records type = "" instead of dropping the key.
     */
    public final void chatroomInsideRandomShow(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 61580, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map hashMap = new HashMap();
        if (str == null) {
            str = "";
        }
        hashMap.put("type", str);
        EventTracker.INSTANCE.recordEvent("chatroom_inside_random_show", hashMap);
    }

    /**
     * The click counterpart of chatroomInsideRandomShow, with the same null-to-empty handling of
     * type.
     */
    public final void chatroomInsideRandomClick(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 61581, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map hashMap = new HashMap();
        if (str == null) {
            str = "";
        }
        hashMap.put("type", str);
        EventTracker.INSTANCE.recordEvent("chatroom_inside_random_click", hashMap);
    }

    public final void chatroomInsideReturnClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61582, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("chatroom_inside_return_click");
    }

    public final void chatroomInsideRedenvelopesShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61583, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("chatroom_inside_redenvelopes_show");
    }

    public final void chatroomInsideRedenvelopesClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61584, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("chatroom_inside_redenvelopes_click");
    }

    public final void usersBirthdayBlessbuttonClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61585, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("users_birthday_blessbutton_click");
    }

    /**
     * The type of a room card click is sent unchanged, or as "" when it is null.
     */
    public final void dressupUserRoomcardClick(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 61586, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map hashMap = new HashMap();
        if (str == null) {
            str = "";
        }
        hashMap.put("type", str);
        EventTracker.INSTANCE.recordEvent("dressup_user_roomcard_click", hashMap);
    }

    /**
     * The recorded names othersdressup_show and mydressup_show join the words without an
     * underscore, unlike the method names. The string literals, not the method names, are what get
     * recorded.
     */
    public final void othersDressupShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61587, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("othersdressup_show");
    }

    public final void myDressupShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61588, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("mydressup_show");
    }

    /**
     * Sends two parameters, type from the first argument and source from the second, each
     * defaulted to "" on null. For example, dressupcenterClick(null, "banner") records type = ""
     * and source = "banner".
     */
    public final void dressupcenterClick(String str, String str2) {
        if (PatchProxy.proxy(new Object[]{str, str2}, this, changeQuickRedirect, false, 61589, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map hashMap = new HashMap();
        if (str == null) {
            str = "";
        }
        hashMap.put("type", str);
        if (str2 == null) {
            str2 = "";
        }
        hashMap.put("source", str2);
        EventTracker.INSTANCE.recordEvent("dressupcenter_click", hashMap);
    }

    public final void getsamedressupButtonClick(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 61590, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map hashMap = new HashMap();
        if (str == null) {
            str = "";
        }
        hashMap.put("type", str);
        EventTracker.INSTANCE.recordEvent("getsamedressup_button_click", hashMap);
    }

    public final void getmoreButtonClick(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 61591, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map hashMap = new HashMap();
        if (str == null) {
            str = "";
        }
        hashMap.put("type", str);
        EventTracker.INSTANCE.recordEvent("getmore_button_click", hashMap);
    }

    /**
     * Records the dress-up center show with its type. The matching click, dressupcenterClick, also
     * carries a source.
     */
    public final void dressupcenterShow(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 61592, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map hashMap = new HashMap();
        if (str == null) {
            str = "";
        }
        hashMap.put("type", str);
        EventTracker.INSTANCE.recordEvent("dressupcenter_show", hashMap);
    }

    public final void dressupcenterPurchasebuttonClick(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 61593, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map hashMap = new HashMap();
        if (str == null) {
            str = "";
        }
        hashMap.put("type", str);
        EventTracker.INSTANCE.recordEvent("dressupcenter_purchasebutton_click", hashMap);
    }

    /**
     * Takes no argument and always records source = "quick_buy", so every purchase success logged
     * through this method is attributed to that one source. It uses recordEvent because of that
     * constant parameter.
     */
    public final void dressupcenterPurchaseSuccess() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61594, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Map hashMap = new HashMap();
        hashMap.put("source", "quick_buy");
        EventTracker.INSTANCE.recordEvent("dressupcenter_purchase_success", hashMap);
    }

    public final void dressupcenterViewbuttonClick(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 61595, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map hashMap = new HashMap();
        if (str == null) {
            str = "";
        }
        hashMap.put("type", str);
        EventTracker.INSTANCE.recordEvent("dressupcenter_viewbutton_click", hashMap);
    }

    public final void dressupcenterTagClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61596, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("dressupcenter_tag_click");
    }

    /**
     * A name-only event, unlike quickgiftButtonClick below, which carries a type.
     */
    public final void giftbannerClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61597, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("giftbanner_click");
    }

    /**
     * Has the same one-key shape as the other dress-up clicks: the given type, or "" for null,
     * under "type".
     */
    public final void quickgiftButtonClick(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 61598, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map hashMap = new HashMap();
        if (str == null) {
            str = "";
        }
        hashMap.put("type", str);
        EventTracker.INSTANCE.recordEvent("quickgift_button_click", hashMap);
    }
}
