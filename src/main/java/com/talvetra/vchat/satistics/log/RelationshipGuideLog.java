/*
 * Reports show and click of the relationship-maintenance guide popup and of the intimacy-level-up
 * popup to EventTracker through the INSTANCE singleton. All four methods carry no parameters: each
 * is gated by PatchProxy and then records a fixed event name with an empty Kotlin map.
 */
package com.talvetra.vchat.satistics.log;

import kotlin.collections.MapsKt;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 情侣感情维护
 */
@kotlin.Metadata
public final class RelationshipGuideLog {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final RelationshipGuideLog INSTANCE = new RelationshipGuideLog();

    private RelationshipGuideLog() {
    }

    /**
     * 展示感情维护引导弹窗
     */
    public final void logRelationshipGuildPopShow() {
        // When a hot patch supports this call, the event is not recorded here.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61842, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.recordEvent("relationship_guild_pop_show", MapsKt.mapOf());
    }

    /**
     * 感情维护引导弹窗点击
     */
    public final void logRelationshipGuildPopClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61843, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.recordEvent("relationship_guild_pop_click", MapsKt.mapOf());
    }

    /**
     * 展示亲密等级升级弹窗
     */
    public final void logIntimacyHeatingUpPopShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61844, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The intimacy popup events follow the same empty-map pattern as the guide popup events.
        EventTracker.INSTANCE.recordEvent("intimacy_heating_up_pop_show", MapsKt.mapOf());
    }

    /**
     * 亲密等级升级弹窗点击
     */
    public final void logIntimacyHeatingUpPopClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61845, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Click counterpart of logIntimacyHeatingUpPopShow.
        EventTracker.INSTANCE.recordEvent("intimacy_heating_up_pop_click", MapsKt.mapOf());
    }
}
