/*
 * Turns lifecycle callbacks into AppBackgroundEvent posts on the event bus. A resume posts false
 * at once, while a stop schedules stopRunnable on the DeviceInfo handler 200 ms later. That
 * runnable posts true only if ActivityTracker still reports background, so a stop quickly followed
 * by a resume posts no background event. The annotated methods are only called once the observer
 * is added to a lifecycle.
 */
package com.talvetra.vchat.app.common.base;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.talvetra.vchat.app.common.ActivityTracker;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.app.common.event.AppBackgroundEvent;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import kotlin.Metadata;

@Metadata
public final class AppBackgroundEventHandler implements LifecycleObserver {
    public static ChangeQuickRedirect changeQuickRedirect;
    // Runs shortly after ON_STOP and reports the app as backgrounded if it still is
    private final Runnable stopRunnable = new Runnable() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override // java.lang.Runnable
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15544, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            if (ActivityTracker.INSTANCE.isInBackground()) {
                EventBusUtil.postEvent(new AppBackgroundEvent(true));
            }
            // Clears any further queued posts of this runnable from the handler.
            DeviceInfo.INSTANCE.getHandler().removeCallbacks(this);
        }
    };

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public final void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15542, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Posted on every resume with no check of the earlier state, so listeners can receive
        // false repeatedly.
        EventBusUtil.postEvent(new AppBackgroundEvent(false));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public final void onStop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15543, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Cancelling the pending check first leaves only one scheduled run after back-to-back
        // stops, timed from the latest stop.
        DeviceInfo.INSTANCE.getHandler().removeCallbacks(this.stopRunnable);
        DeviceInfo.INSTANCE.getHandler().postDelayed(this.stopRunnable, 200L);
    }
}
