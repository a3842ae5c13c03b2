/*
 * Reports four no-argument events from the feed message and notification screens, each by passing
 * a fixed name to EventTracker.onEvent. Every method lets the Robust PatchProxy take the call
 * first, and returns without reporting when a patch handles it. There is no state beyond the
 * shared INSTANCE and the patch hook, so calls may come in any order.
 */
package com.talvetra.vchat.satistics.log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

@kotlin.Metadata
public final class FeedNotifyLog {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final FeedNotifyLog INSTANCE = new FeedNotifyLog();
    
    public final void reportFeedMessageClick() {
        // The empty argument array, the empty Class array and void.class describe this no-argument
        // void method to the patch proxy. A method that gains a parameter or a return value must
        // update all three.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61358, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("feed_message_click");
    }
    
    public final void reportFeedNotifyClick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61359, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("feed_notify_click");
    }
    
    public final void reportFeedBehaveLists() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61360, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("feed_behave_lists");
    }
    
    public final void reportFeedNotifyLists() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 61361, new Class[0], void.class).isSupported) {
            return;
        }
        EventTracker.INSTANCE.onEvent("feed_notify_lists");
    }
    
    private FeedNotifyLog() {
        super();
    }
}
