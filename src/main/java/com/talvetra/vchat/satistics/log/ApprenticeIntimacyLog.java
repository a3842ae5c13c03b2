/*
 * Reports apprenticeship and intimacy events to EventTracker through the INSTANCE singleton. Each
 * method first asks PatchProxy whether a hot patch replaces it, and only otherwise builds a
 * HashMap of string parameters and records the event under a fixed name.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * 师徒和亲密度
 */
@kotlin.Metadata
public final class ApprenticeIntimacyLog {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final ApprenticeIntimacyLog INSTANCE = new ApprenticeIntimacyLog();

    private ApprenticeIntimacyLog() {
    }

    /**
     * 师徒发送点击日志
     */
    public final void logApprenticeSend(int showType, String heUid, String from) {
        // The int showType is boxed for the patch hook; when a patch supports the call nothing is
        // recorded.
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(showType), heUid, from}, this, changeQuickRedirect, false, 61759, new Class[]{Integer.TYPE, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        HashMap hashMap = new HashMap<>();
        hashMap.put("innersource", from == null ? "" : from);
        hashMap.put("target_uid", heUid == null ? "" : heUid);
        // The numeric type is sent as its decimal string, e.g. showType 2 becomes "2".
        hashMap.put("type", String.valueOf(showType));
        EventTracker.INSTANCE.recordEvent("apprentice_send_click", (Map) hashMap);
    }

    /**
     * 亲密度展示
     *
     * @param type 展示类型
     */
    public final void logIntimacyPersonalShow(int type) {
        if (PatchProxy.proxy(new Object[]{Integer.valueOf(type)}, this, changeQuickRedirect, false, 61761, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        Map map = new HashMap<>();
        map.put("type", String.valueOf(type));
        EventTracker.INSTANCE.recordEvent("intimacy_personal_show", map);
    }

    /**
     * 关系分享日志
     */
    public final void logAuctionRelationshipShare() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61762, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // An empty map is still passed, so the event carries no parameters.
        HashMap hashMap = new HashMap<>();
        EventTracker.INSTANCE.recordEvent("auction_relationship_share", (Map) hashMap);
    }
}
