/*
 * Records one analytics event when the week-star gift page entry is shown. The call is first
 * offered to PatchProxy, and the method returns early if the proxy reports isSupported. Otherwise
 * it sends a map with a single type key to EventTracker.INSTANCE.recordEvent.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

public final class WeekStarGiftTracker {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final com.talvetra.vchat.satistics.log.WeekStarGiftTracker INSTANCE = new WeekStarGiftTracker();
    
    private WeekStarGiftTracker() {
        super();
    }
    
    /**
     * 周星礼物页入口展示
     */
    public final void reportWeekStarGiftEnterShow(java.lang.String type) {
        if (PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, 61639, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        // A null type is sent as "", so the key is present on every recorded event.
        map.put("type", type == null ? "" : type);
        EventTracker.INSTANCE.recordEvent("weekstargift_enter_show", map);
    }
}
