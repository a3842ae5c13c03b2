/*
 * Records one tracking event when the user slides between feed videos, sending the slide type, the
 * owner id and the feed ids before and after the slide through EventTracker.INSTANCE.recordEvent.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import kotlin.Metadata;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

@Metadata
public final class FeedVideoSlideLog {
    // Set by the Robust hot-patch framework when a patch replaces methods of this class.
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The string is sent to the tracker exactly as spelled, so editing it changes the reported
     * event name.
     */
    private static final String FEED_VEDIO_SLIDE = "feed_vedio_slide";

    public static final FeedVideoSlideLog INSTANCE = new FeedVideoSlideLog();

    private FeedVideoSlideLog() {
    }

    public final void logFeedVideoSlide(String type, String ownerId, String feedIdBefore, String feedIdNow) {
        if (PatchProxy.proxy(new Object[]{type, ownerId, feedIdBefore, feedIdNow}, this, changeQuickRedirect, false, 61909, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // Each null argument becomes an empty string, so all four keys are always present; ("up",
        // null, "f1", "f2") sends {type=up, ownerid="", feedid_before=f1, feedid_now=f2}.
        EventTracker.INSTANCE.recordEvent(FEED_VEDIO_SLIDE, MapsKt.mapOf(TuplesKt.to("type", type == null ? "" : type), TuplesKt.to("ownerid", ownerId == null ? "" : ownerId), TuplesKt.to("feedid_before", feedIdBefore == null ? "" : feedIdBefore), TuplesKt.to("feedid_now", feedIdNow == null ? "" : feedIdNow)));
    }
}
