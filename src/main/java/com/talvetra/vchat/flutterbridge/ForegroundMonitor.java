/*
 * Tracks how many activities are started and not yet stopped, and tells FlutterBoost from that
 * count whether the app is in the background or the foreground. A start adds one and dispatches
 * after a 300 ms delay. A stop subtracts one and dispatches at once. Both paths end in
 * dispatchForegroundState, which reads the count at the moment it runs. The count only stays
 * correct if this object is registered as the application's activity lifecycle callbacks.
 */
package com.talvetra.vchat.flutterbridge;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.idlefish.flutterboost.FlutterBoost;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ForegroundMonitor implements Application.ActivityLifecycleCallbacks {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Number of started activities minus stopped ones; zero is reported as background.
     */
    private int activityCount = 0;

    public ForegroundMonitor() {

    }

    private void dispatchForegroundState() {
        // When a Robust patch redirect handles the call, the body is skipped; the other PatchProxy
        // checks in these files follow the same pattern.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24741, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        FlutterBoost instance = FlutterBoost.instance();
        // Reports background when no activity is started, foreground otherwise.
        instance.dispatchBackForegroundEvent(activityCount == 0);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 24743, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        android.os.Handler handler;
        Runnable runnable;
        activityCount++;
        handler = DeviceInfo.INSTANCE.getHandler();
        // The count is read when the runnable runs, not when it is posted, so a stop arriving
        // within the 300 ms is already counted. Example: A starts (count 1), B starts (2), A stops
        // (1, foreground dispatched at once); the two delayed runs later also see 1 and report
        // foreground.
        runnable =  new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // java.lang.Runnable
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 24745, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                dispatchForegroundState();
            }
        };
        handler.postDelayed(runnable, 300L);
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // There is no delay here, so the last stop reports background right away; for example, one
        // running activity stopping takes the count from 1 to 0 and dispatches true.
        activityCount--;
        dispatchForegroundState();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
