/*
 * Records a VIP recharge screen view with its inner source and type through EventTracker, unless
 * PatchProxy.proxy reports the call as supported.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import kotlin.Metadata;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

@Metadata
public final class VipRechargeLog {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final VipRechargeLog INSTANCE = new VipRechargeLog();

    private VipRechargeLog() {
    }

    public final void showVipRecharge(String innerSource, String type) {
        Object[] args = {innerSource, type};
        boolean isSupported = PatchProxy.proxy(args, this, changeQuickRedirect, false, 61936, new Class[]{String.class, String.class}, Void.TYPE).isSupported;
        if (!isSupported) {
            String eventName = "vip_recharge_show";
            String empty = "";
            // Null values become empty strings; for example ("banner", null) records inner_source
            // "banner" and type "".
            EventTracker.INSTANCE.recordEvent(eventName, MapsKt.mapOf(TuplesKt.to("inner_source", innerSource != null ? innerSource : empty), TuplesKt.to("type", type != null ? type : empty)));
        }
    }
}
