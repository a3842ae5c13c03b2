/*
 * Sends the add-account result as one analytics event to EventTracker through the INSTANCE
 * singleton, after giving the hot-patch hook a chance to take over the call.
 */
package com.talvetra.vchat.satistics.log;

import kotlin.TuplesKt;

import kotlin.collections.MapsKt;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 双账号登录打点
 */
@kotlin.Metadata
public final class AccountSwitchLog {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final AccountSwitchLog INSTANCE = new AccountSwitchLog();

    private AccountSwitchLog() {
    }

    /**
     * 双账号添加账号结果事件日志
     */
    public final void logAccountSwitchingAddResult(String from, String gender, String code) {
        // Returns early, logging nothing, when a loaded patch handles this call instead.
        if (PatchProxy.proxy(new Object[]{from, gender, code}, this, changeQuickRedirect, false, 61836, new Class[]{String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        String str = from;
        String str2 = gender;
        String str3 = code;
        // Null arguments become empty strings, so innersource, type and error_code are always
        // present; e.g. code null gives an empty error_code.
        EventTracker.INSTANCE.recordEvent("account_switching_add_result", MapsKt.mapOf(TuplesKt.to("innersource", str == null ? "" : str), TuplesKt.to("type", str2 == null ? "" : str2), TuplesKt.to("error_code", str3 == null ? "" : str3)));
    }
}
