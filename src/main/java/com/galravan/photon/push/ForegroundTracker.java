/*
 * Tracks whether the app is visible by counting started activities in the shared
 * PhotonPushManager's startedActivityCount and foreground fields. On the change from zero started
 * activities to one, it syncs the token and alias through PushManager.syncOnForeground. If
 * skipNextForeground is set at that moment, it clears the flag instead of syncing. The excluded
 * activity class is skipped on both the start and stop paths, so the counts stay balanced.
 */
package com.galravan.photon.push;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    final PhotonPushManager manager;

    ForegroundTracker(PhotonPushManager manager, PushOptions options) {
        this.manager = manager;
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The Xiaomi notification trampoline does not count as a visible activity.
        if (activity == null || !"com.xiaomi.mipush.sdk.NotificationClickedActivity".equals(activity.getClass().getName())) {
            this.manager.startedActivityCount++;
            // Only the change from 0 to 1 counts as entering the foreground; for example, starting
            // A (count 1) and then B (count 2) syncs once.
            if (this.manager.startedActivityCount == 1) {
                this.manager.foreground = true;
                if (!this.manager.skipNextForeground) {
                    PushManager.syncOnForeground(this.manager.token, this.manager.alias);
                } else {
                    // The skip works once: clearing it here means the next entry into the
                    // foreground syncs again.
                    this.manager.skipNextForeground = false;
                }
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity == null || !"com.xiaomi.mipush.sdk.NotificationClickedActivity".equals(activity.getClass().getName())) {
            this.manager.startedActivityCount--;
            // For example, stopping B (count 1) and then A (count 0) marks the app as background.
            if (this.manager.startedActivityCount == 0) {
                this.manager.foreground = false;
            }
        }
    }
}
