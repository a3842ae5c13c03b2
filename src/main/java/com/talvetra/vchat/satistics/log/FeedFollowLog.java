/*
 * Reports feed-following events: following or toggling a topic label, following or toggling the
 * city feed, and clicking the followed-labels list. Each call first lets the Robust PatchProxy
 * take over, and skips the body when a patch handles it. The two label methods send both topic
 * fields through recordEvent, using a map built from Kotlin pairs. The other methods send a fixed
 * name through onEvent. Calls are independent and need no particular order.
 */
package com.talvetra.vchat.satistics.log;

import kotlin.TuplesKt;

import kotlin.collections.MapsKt;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

@kotlin.Metadata
public final class FeedFollowLog {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Eagerly created sole instance; the private constructor stops any other.
     */
    public static final FeedFollowLog INSTANCE = new FeedFollowLog();
    
    public final void reportFeedLabelFollow(@org.jetbrains.annotations.Nullable()
    java.lang.String topicName, @org.jetbrains.annotations.Nullable()
    java.lang.String topicId) {
        // The argument array and the Class array both list two Strings in parameter order,
        // describing this method to the patch proxy. Adding a parameter means updating both
        // arrays.
        if (PatchProxy.proxy(new Object[]{topicName, topicId}, this, changeQuickRedirect, false, 61353,
                new Class[]{String.class, String.class}, void.class).isSupported) {
            return;
        }
        // Both fields are always sent because each null becomes an empty string. For example,
        // topicName "a" with topicId null sends {topic_name=a, topic_id=""}. mapOf keeps its
        // entries in the order given.
        EventTracker.INSTANCE.recordEvent("feed_label_follow",
                MapsKt.mapOf(kotlin.TuplesKt.to("topic_name", topicName == null ? "" : topicName),
                kotlin.TuplesKt.to("topic_id", topicId == null ? "" : topicId)));
    }
    
    public final void reportFeedLabelFollowToggle(@org.jetbrains.annotations.Nullable()
    java.lang.String topicName, @org.jetbrains.annotations.Nullable()
    java.lang.String topicId) {
        if (PatchProxy.proxy(new Object[]{topicName, topicId}, this, changeQuickRedirect, false, 61354,
                new Class[]{String.class, String.class}, void.class).isSupported) {
            return;
        }
        // Same null handling and keys as reportFeedLabelFollow; only the event name differs, so
        // field changes must be made in both methods.
        EventTracker.INSTANCE.recordEvent("feed_label_follow_toggle",
                MapsKt.mapOf(kotlin.TuplesKt.to("topic_name", topicName == null ? "" : topicName),
                kotlin.TuplesKt.to("topic_id", topicId == null ? "" : topicId)));
    }
    
    public final void reportFeedCityFollow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61355, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("feed_city_follow");
    }
    
    public final void reportFeedCityFollowToggle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61356, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("feed_city_follow_toggle");
    }
    
    public final void reportFeedLabelFollowClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61357, new Class[0], void.class).isSupported) {
            return;
        }
        // The name sent is feed_lists_follow_label_click, which does not mirror the method name;
        // consumers see this string.
        EventTracker.INSTANCE.onEvent("feed_lists_follow_label_click");
    }
    
    private FeedFollowLog() {
        super();
    }
}
