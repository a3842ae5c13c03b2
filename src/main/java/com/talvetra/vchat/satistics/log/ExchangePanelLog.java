/*
 * Records two tracking events for the exchange panel, its display and a tap on recharge-now, by
 * calling EventTracker.INSTANCE.recordMappedEvent. Each method builds a Kotlin map of parameters.
 * A null innerSource becomes an empty string, and the innersource_detail JsonObject is added only
 * when one is given. The class keeps no state apart from the Robust redirect field and is reached
 * through INSTANCE.
 */
package com.talvetra.vchat.satistics.log;

import com.google.gson.JsonObject;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import java.util.Map;
import kotlin.Metadata;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

@Metadata
public final class ExchangePanelLog {
    // Set by the Robust hot-patch framework when a patch replaces methods of this class.
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String EXCHANGE_PANEL_RECHARGE_NOW_CLICK = "exchange_panel_recharge_now_click";
    private static final String EXCHANGE_PANEL_SHOW = "exchange_panel_show";
    public static final ExchangePanelLog INSTANCE = new ExchangePanelLog();

    private ExchangePanelLog() {
    }

    public final void logExchangePanelShow(String innerSource, JsonObject jsonObject) {
        // When an installed Robust patch handles this call, proxy runs the patch and reports
        // isSupported, so the original body is skipped; otherwise execution falls through to the
        // code below.
        if (PatchProxy.proxy(new Object[]{innerSource, jsonObject}, this, changeQuickRedirect, false, 61884, new Class[]{String.class, JsonObject.class}, Void.TYPE).isSupported) {
            return;
        }
        Map params;
        EventTracker eventTracker = EventTracker.INSTANCE;
        String eventName = EXCHANGE_PANEL_SHOW;
        // A null jsonObject drops the innersource_detail key entirely rather than sending it
        // empty, so logExchangePanelShow(null, null) yields {innersource=""}.
        if (jsonObject == null) {
            params = MapsKt.mapOf(TuplesKt.to("innersource", innerSource == null ? "" : innerSource));
        } else {
            params = MapsKt.mapOf(TuplesKt.to("innersource", innerSource == null ? "" : innerSource), TuplesKt.to("innersource_detail", jsonObject));
        }
        eventTracker.recordMappedEvent(eventName, params);
    }

    public final void logExchangePanelRechargeNowClick(int type, String innerSource, JsonObject jsonObject) {
        if (PatchProxy.proxy(new Object[]{new Integer(type), innerSource, jsonObject}, this, changeQuickRedirect, false, 61885, new Class[]{Integer.TYPE, String.class, JsonObject.class}, Void.TYPE).isSupported) {
            return;
        }
        Map params;
        EventTracker eventTracker = EventTracker.INSTANCE;
        String recharge_now_click = EXCHANGE_PANEL_RECHARGE_NOW_CLICK;
        if (jsonObject == null) {
            // type is boxed as an Integer, so the tracker gets a number rather than a string; (2,
            // "shop", null) yields {type=2, innersource="shop"}.
            params = MapsKt.mapOf(TuplesKt.to("type", Integer.valueOf(type)), TuplesKt.to("innersource", innerSource == null ? "" : innerSource));
        } else {
            params = MapsKt.mapOf(TuplesKt.to("type", Integer.valueOf(type)), TuplesKt.to("innersource", innerSource == null ? "" : innerSource), TuplesKt.to("innersource_detail", jsonObject));
        }
        eventTracker.recordMappedEvent(recharge_now_click, params);
    }
}
