/*
 * Records four tracking events without parameters: show and click for a continuous remind card,
 * and show and click for a cooling remind card. Each method passes a fixed name and an empty map
 * to EventTracker.INSTANCE.recordEvent. The class keeps no state apart from the Robust redirect
 * field and is used through INSTANCE.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import kotlin.Metadata;
import kotlin.collections.MapsKt;

@Metadata
public final class RelationshipRemindLog {
    // Set by the Robust hot-patch framework when a patch replaces methods of this class.
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * These names are sent verbatim, and because the constants are private, callers reach them
     * only through the four methods below.
     */
    private static final String CONTINUOUS_REMIND_CARD_SHOW = "relationship_continuous_remindcard_show";

    private static final String CONTINUOUS_REMIND_CARD_CLICK = "relationship_continuous_remindcard_click";

    private static final String COOLING_REMIND_CARD_SHOW = "relationship_cooling_remindcard_show";

    private static final String COOLING_REMIND_CARD_CLICK = "relationship_cooling_remindcard_click";

    public static final RelationshipRemindLog INSTANCE = new RelationshipRemindLog();

    private RelationshipRemindLog() {
    }

    public final void logContinuousRemindCardShow() {
        // If an installed Robust patch handles this call, isSupported is true and the body is
        // skipped; the same check heads each method here.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61868, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // emptyMap() is Kotlin's shared empty map, so no parameters accompany the event.
        EventTracker.INSTANCE.recordEvent(CONTINUOUS_REMIND_CARD_SHOW, MapsKt.emptyMap());
    }

    public final void logContinuousRemindCardClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61869, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.recordEvent(CONTINUOUS_REMIND_CARD_CLICK, MapsKt.emptyMap());
    }

    public final void logCoolingRemindCardShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61870, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.recordEvent(COOLING_REMIND_CARD_SHOW, MapsKt.emptyMap());
    }

    public final void logCoolingRemindCardClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61871, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.recordEvent(COOLING_REMIND_CARD_CLICK, MapsKt.emptyMap());
    }
}
