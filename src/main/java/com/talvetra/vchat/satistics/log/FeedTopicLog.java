/*
 * Records feed topic and activity tracking events through EventTracker.INSTANCE.recordEvent, with
 * one fixed event name per method. Methods without arguments send an empty parameter map. The
 * others put each String argument under a fixed key, replacing null with an empty string, so every
 * key is always present. Instances cannot be created from outside, so callers use INSTANCE; the
 * class keeps no state apart from the Robust redirect field.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import kotlin.Metadata;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

@Metadata
public final class FeedTopicLog {
    // Set by the Robust hot-patch framework when a patch replaces methods of this class.
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final FeedTopicLog INSTANCE = new FeedTopicLog();

    private static final String FEED_ACTIVITY_SHOW = "feed_activity_show";

    private static final String FEED_SAMECITY_WITHOUT_POSITION_SHOW = "feed_samecity_without_position_show";

    private static final String FEED_TOPIC_SPECIFICTOPIC_SHOW = "feed_topic_specifictopic_show";

    private FeedTopicLog() {
    }

    public final void logFeedTopicShow() {
        // Every method here starts with this Robust check: if an installed patch handles the call,
        // isSupported is true and the method returns without recording anything itself.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61892, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // This event name is a literal rather than one of the constants above, and emptyMap() is
        // Kotlin's shared empty map, so the event carries no parameters.
        EventTracker.INSTANCE.recordEvent("feed_topic_show", MapsKt.emptyMap());
    }

    public final void logFeedActivityShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61893, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.recordEvent(FEED_ACTIVITY_SHOW, MapsKt.emptyMap());
    }

    public final void logFeedSameCityWithoutPositionShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61894, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.recordEvent(FEED_SAMECITY_WITHOUT_POSITION_SHOW, MapsKt.emptyMap());
    }

    public final void logFeedSpecificTopicShow(String topicName, String topicId) {
        if (PatchProxy.proxy(new Object[]{topicName, topicId}, this, changeQuickRedirect, false, 61895, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // For example, ("music", null) sends {topic_name="music", topic_id=""}; Kotlin's mapOf
        // with several pairs keeps the entries in insertion order.
        EventTracker.INSTANCE.recordEvent(FEED_TOPIC_SPECIFICTOPIC_SHOW, MapsKt.mapOf(TuplesKt.to("topic_name", topicName == null ? "" : topicName), TuplesKt.to("topic_id", topicId == null ? "" : topicId)));
    }

    public final void logFeedTopicFeedShow(String topicName, String topicId, String ownerId, String feedId) {
        if (PatchProxy.proxy(new Object[]{topicName, topicId, ownerId, feedId}, this, changeQuickRedirect, false, 61896, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // The keys ownerid and feedid are written without underscores, unlike topic_name and
        // topic_id; all keys are sent verbatim, so renaming one changes what the tracker receives.
        EventTracker.INSTANCE.recordEvent("feed_topic_feed_show", MapsKt.mapOf(TuplesKt.to("topic_name", topicName == null ? "" : topicName), TuplesKt.to("topic_id", topicId == null ? "" : topicId), TuplesKt.to("ownerid", ownerId == null ? "" : ownerId), TuplesKt.to("feedid", feedId == null ? "" : feedId)));
    }

    public final void logFeedSpecificActivityShow(String activityName, String activityId) {
        if (PatchProxy.proxy(new Object[]{activityName, activityId}, this, changeQuickRedirect, false, 61897, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        EventTracker.INSTANCE.recordEvent("feed_activity_specificactivity_show", MapsKt.mapOf(TuplesKt.to("activity_name", activityName == null ? "" : activityName), TuplesKt.to("activity_id", activityId == null ? "" : activityId)));
    }
}
