/*
 * Records analytics events for the birthday-change and unbind flow, each through a static method
 * that calls EventTracker.recordEvent with a fixed event name. Every method first passes its
 * arguments to PatchProxy.proxy with a null receiver and the static flag set, and does its work
 * only when the result is not supported. Most events carry an empty parameter map. The two
 * toast-text methods add one "text" entry, with null mapped to an empty string. The methods keep
 * no state of their own, so they can be called in any order.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

import kotlin.Metadata;

/**
 * Statistics events for changing the birthday and unbinding.
 */
@Metadata
public final class ChangeBirthdayLog {
    /**
     * Handed to every PatchProxy.proxy call below as its redirect argument.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * An eagerly built single instance. The private constructor keeps it the only one, although
     * every method here is static and needs no receiver.
     */
    public static final ChangeBirthdayLog instance = new ChangeBirthdayLog();

    private ChangeBirthdayLog() {
    }

    /**
     * The guard is written the other way round from the early-return style: the body runs only
     * when PatchProxy does not claim the call. An empty map is still passed, so the event goes
     * through recordEvent rather than a name-only call.
     */
    public static final void oldFirstChangeShow() {
        if (!PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 61551, new Class[0], Void.TYPE).isSupported) {
            HashMap<String, String> hashMap = new HashMap();
            EventTracker.INSTANCE.recordEvent("old_first_change_show", (Map<String, String>) hashMap);
        }
    }

    public static final void oldFirstChangeConfirmClick() {
        if (!PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 61552, new Class[0], Void.TYPE).isSupported) {
            HashMap<String, String> hashMap = new HashMap();
            EventTracker.INSTANCE.recordEvent("old_first_change_confirm_click", (Map<String, String>) hashMap);
        }
    }

    public static final void newFirstChangeShow() {
        if (!PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 61553, new Class[0], Void.TYPE).isSupported) {
            HashMap<String, String> hashMap = new HashMap();
            EventTracker.INSTANCE.recordEvent("new_first_change_show", (Map<String, String>) hashMap);
        }
    }

    public static final void newFirstChangeConfirmClick() {
        if (!PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 61554, new Class[0], Void.TYPE).isSupported) {
            HashMap<String, String> hashMap = new HashMap();
            EventTracker.INSTANCE.recordEvent("new_first_change_confirm_click", (Map<String, String>) hashMap);
        }
    }

    public static final void changeBirthdayRealnameShow() {
        if (!PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 61555, new Class[0], Void.TYPE).isSupported) {
            HashMap<String, String> hashMap = new HashMap();
            EventTracker.INSTANCE.recordEvent("change_birthday_realname_show", (Map<String, String>) hashMap);
        }
    }

    public static final void changeBirthdayRealnameClick() {
        if (!PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 61556, new Class[0], Void.TYPE).isSupported) {
            HashMap<String, String> hashMap = new HashMap();
            EventTracker.INSTANCE.recordEvent("change_birthday_realname_click", (Map<String, String>) hashMap);
        }
    }

    public static final void changeSuccessToastShow() {
        if (!PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 61557, new Class[0], Void.TYPE).isSupported) {
            HashMap<String, String> hashMap = new HashMap();
            EventTracker.INSTANCE.recordEvent("change_success_toast_show", (Map<String, String>) hashMap);
        }
    }

    /**
     * This is logged with an empty map like the first-change events, so only the event name tells
     * the second change apart.
     */
    public static final void secondChangeBirthdayShow() {
        if (!PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 61558, new Class[0], Void.TYPE).isSupported) {
            HashMap<String, String> hashMap = new HashMap();
            EventTracker.INSTANCE.recordEvent("second_change_birthday_show", (Map<String, String>) hashMap);
        }
    }

    public static final void secondChangeBirthdayClick() {
        if (!PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 61559, new Class[0], Void.TYPE).isSupported) {
            HashMap<String, String> hashMap = new HashMap();
            EventTracker.INSTANCE.recordEvent("second_change_birthday_click", (Map<String, String>) hashMap);
        }
    }

    public static final void realnameChangeExplainShow() {
        if (!PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 61560, new Class[0], Void.TYPE).isSupported) {
            HashMap<String, String> hashMap = new HashMap();
            EventTracker.INSTANCE.recordEvent("realname_change_explain_show", (Map<String, String>) hashMap);
        }
    }

    /**
     * The displayed toast text goes under the "text" key. A null text becomes "", so
     * onlyoneToastShow(null) records onlyone_toast_show with text = "" rather than leaving the key
     * out.
     */
    public static final void onlyoneToastShow(String str) {
        if (!PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 61561, new Class[]{String.class}, Void.TYPE).isSupported) {
            // A raw Map is used here, so the later cast to Map<String, String> is unchecked; only
            // String values are put into it.
            Map hashMap = new HashMap();
            if (str == null) {
                str = "";
            }
            hashMap.put("text", str);
            EventTracker.INSTANCE.recordEvent("onlyone_toast_show", (Map<String, String>) hashMap);
        }
    }

    /**
     * The success case of the unbind toasts carries no text, unlike unboundFailToastShow.
     */
    public static final void unboundSuccessToastShow() {
        if (!PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 61562, new Class[0], Void.TYPE).isSupported) {
            HashMap<String, String> hashMap = new HashMap();
            EventTracker.INSTANCE.recordEvent("unbound_success_toast_show", (Map<String, String>) hashMap);
        }
    }

    /**
     * Uses the same text handling as onlyoneToastShow: unboundFailToastShow("timeout") records
     * text = "timeout", and a null argument records text = "".
     */
    public static final void unboundFailToastShow(String str) {
        if (!PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, 61563, new Class[]{String.class}, Void.TYPE).isSupported) {
            Map hashMap = new HashMap();
            if (str == null) {
                str = "";
            }
            hashMap.put("text", str);
            EventTracker.INSTANCE.recordEvent("unbound_fail_toast_show", (Map<String, String>) hashMap);
        }
    }
}
