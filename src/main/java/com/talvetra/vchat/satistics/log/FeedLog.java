/*
 * Records feed analytics events, from publishing and showing feeds to likes, reports and an ad
 * click, by building a String map and passing it to EventTracker.recordEvent. Each method first
 * returns when PatchProxy.proxy reports the call supported. The methods treat null differently:
 * some replace it with an empty string so the key is always sent, feedClick leaves the key out,
 * and the rest record nothing when a required argument is null. Callers must therefore pass
 * non-null ids wherever the event is expected to appear.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

import kotlin.Metadata;

/**
 * Statistics events for feeds.
 */
@Metadata
public final class FeedLog {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * An eager single instance that callers go through, since every method is an instance method.
     */
    public static final FeedLog instance = new FeedLog();

    private FeedLog() {
    }

    /**
     * A null topic id or scene is sent as "". For example, feedPublish(null, "home") records
     * topic_id = "" and scene = "home".
     */
    public final void feedPublish(String str, String str2) {
        if (PatchProxy.proxy(new Object[]{str, str2}, this, changeQuickRedirect, false, 61118, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        HashMap hashMap = new HashMap();
        if (str == null) {
            str = "";
        }
        hashMap.put("topic_id", str);
        if (str2 == null) {
            str2 = "";
        }
        hashMap.put("scene", str2);
        EventTracker.INSTANCE.recordEvent("feedPublish", (Map) hashMap);
    }

    /**
     * The ad click carries type and ownerid, each defaulted to "" when null.
     */
    public final void ttqAdsClick(String str, String str2) {
        if (PatchProxy.proxy(new Object[]{str, str2}, this, changeQuickRedirect, false, 61119, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        HashMap hashMap = new HashMap();
        if (str == null) {
            str = "";
        }
        hashMap.put("type", str);
        if (str2 == null) {
            str2 = "";
        }
        hashMap.put("ownerid", str2);
        EventTracker.INSTANCE.recordEvent("ttq_ads_click", (Map) hashMap);
    }

    /**
     * Both the feed id and the scene are required. If either is null the method returns and no
     * feedShow event is recorded, so feedShow("f1", null) logs nothing.
     */
    public final void feedShow(String str, String str2) {
        if (PatchProxy.proxy(new Object[]{str, str2}, this, changeQuickRedirect, false, 61120, new Class[]{String.class, String.class}, Void.TYPE).isSupported || str == null || str2 == null) {
            return;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("feed_id", str);
        hashMap.put("scene", str2);
        EventTracker.INSTANCE.recordEvent("feedShow", (Map) hashMap);
    }

    /**
     * Unlike feedShow, a null here neither blocks the event nor becomes "": it just leaves its key
     * out. So feedClick(null, null) still records feedClick with an empty map.
     */
    public final void feedClick(String str, String str2) {
        if (PatchProxy.proxy(new Object[]{str, str2}, this, changeQuickRedirect, false, 61121, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        HashMap hashMap = new HashMap();
        if (str != null) {
            hashMap.put("feed_id", str);
        }
        if (str2 != null) {
            hashMap.put("scene", str2);
        }
        EventTracker.INSTANCE.recordEvent("feedClick", (Map<String, String>) hashMap);
    }

    /**
     * All four keys are always present, each set to "" when its argument is null.
     */
    public final void topicClick(String str, String str2, String str3, String str4) {
        if (PatchProxy.proxy(new Object[]{str, str2, str3, str4}, this, changeQuickRedirect, false, 61122, new Class[]{String.class, String.class, String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        Map hashMap = new HashMap();
        if (str == null) {
            str = "";
        }
        hashMap.put("topic_id", str);
        if (str2 == null) {
            str2 = "";
        }
        hashMap.put("feed_id", str2);
        if (str3 == null) {
            str3 = "";
        }
        hashMap.put("scene", str3);
        if (str4 == null) {
            str4 = "";
        }
        hashMap.put("feed_location", str4);
        EventTracker.INSTANCE.recordEvent("topicClick", hashMap);
    }

    /**
     * A null feed id drops the event, while scene and feed_location default to "". The boolean is
     * boxed as a Byte 1 or 0 only for the PatchProxy argument array, and is sent to the tracker as
     * the string "1" or "0". For example, likeClick("f1", null, "list", true) records scene = "",
     * feed_location = "list" and like = "1".
     */
    public final void likeClick(String str, String str2, String str3, boolean z10) {
        if (PatchProxy.proxy(new Object[]{str, str2, str3, new Byte(z10 ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 61123, new Class[]{String.class, String.class, String.class, Boolean.TYPE}, Void.TYPE).isSupported || str == null) {
            return;
        }
        Map hashMap = new HashMap();
        hashMap.put("feed_id", str);
        if (str2 == null) {
            str2 = "";
        }
        hashMap.put("scene", str2);
        if (str3 == null) {
            str3 = "";
        }
        hashMap.put("feed_location", str3);
        hashMap.put("like", z10 ? "1" : "0");
        EventTracker.INSTANCE.recordEvent("likeClick", hashMap);
    }

    /**
     * Only the feed id comes from the caller. Scene and feed_location are both fixed to "detail",
     * and a null id records nothing.
     */
    public final void commentClick(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 61124, new Class[]{String.class}, Void.TYPE).isSupported || str == null) {
            return;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("feed_id", str);
        hashMap.put("scene", "detail");
        hashMap.put("feed_location", "detail");
        EventTracker.INSTANCE.recordEvent("commentClick", (Map<String, String>) hashMap);
    }

    /**
     * Scene is required and type is optional: feedRefresh(null, "pull") records nothing, while
     * feedRefresh("home", null) records type = "".
     */
    public final void feedRefresh(String str, String str2) {
        if (PatchProxy.proxy(new Object[]{str, str2}, this, changeQuickRedirect, false, 61125, new Class[]{String.class, String.class}, Void.TYPE).isSupported || str == null) {
            return;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("scene", str);
        if (str2 == null) {
            str2 = "";
        }
        hashMap.put("type", str2);
        EventTracker.INSTANCE.recordEvent("feedRefresh", (Map<String, String>) hashMap);
    }

    /**
     * Both type and reason must be non-null, otherwise no report event is recorded.
     */
    public final void report(String str, String str2) {
        if (PatchProxy.proxy(new Object[]{str, str2}, this, changeQuickRedirect, false, 61126, new Class[]{String.class, String.class}, Void.TYPE).isSupported || str == null || str2 == null) {
            return;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("type", str);
        hashMap.put("reason", str2);
        EventTracker.INSTANCE.recordEvent("report", (Map<String, String>) hashMap);
    }

    /**
     * Records only the feed id, and skips the event when the id is null.
     */
    public final void feedMore(String str) {
        if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 61127, new Class[]{String.class}, Void.TYPE).isSupported || str == null) {
            return;
        }
        HashMap hashMap = new HashMap();
        hashMap.put("feed_id", str);
        EventTracker.INSTANCE.recordEvent("feedMore", (Map<String, String>) hashMap);
    }
}
