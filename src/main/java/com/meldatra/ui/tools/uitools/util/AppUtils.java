/*
 * The first call of any method gets the Application by reflection on ActivityThread, then
 * registers lifecycle callbacks that update the shared state. That state is a weak reference to
 * the newest created or resumed activity and a count of started activities. getContext,
 * getTopActivity and isAppForeground each call getApplication first, so the callbacks exist before
 * that state is read.
 */
package com.meldatra.ui.tools.uitools.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * The application, its context and the activity on top, for the UI tools' floating views. The
 * application is read from the running ActivityThread; the top activity is tracked from the first
 * call on.
 */
public class AppUtils {
    private static Application application;
    /**
     * Weak, so a destroyed activity is not held; it stays empty until a lifecycle call after
     * registration.
     */
    private static WeakReference<Activity> topActivity = new WeakReference<>(null);
    /**
     * Started minus stopped activities, never below zero.
     */
    private static int startedCount;

    @SuppressLint("PrivateApi")
    public static synchronized Application getApplication() {
        if (application == null) {
            try {
                application = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                // application stays null on failure, so the next call tries again.
                throw new IllegalStateException("no application", e);
            }
            ActivityManager.RunningAppProcessInfo state = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(state);
            // Activities started before registration send no onActivityStarted, so the count is
            // seeded from the process importance: 1 when foreground or visible, else 0. Example:
            // first called from a resumed activity gives 1, and its later stop brings it to 0.
            startedCount = state.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    || state.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE ? 1 : 0;
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    topActivity = new WeakReference<>(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    startedCount++;
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    topActivity = new WeakReference<>(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    // The guard holds the count at zero when a stop pairs with a start that came
                    // before registration while the seed was 0.
                    if (startedCount > 0) {
                        startedCount--;
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Clears only when the destroyed activity is the tracked one.
                    if (topActivity.get() == activity) {
                        topActivity = new WeakReference<>(null);
                    }
                }
            });
        }
        return application;
    }

    public static Context getContext() {
        return getApplication();
    }

    public static Activity getTopActivity() {
        getApplication();
        // Null until an activity is created or resumed after the first call, and after the tracked
        // one is destroyed.
        return topActivity.get();
    }

    public static boolean isAppForeground() {
        getApplication();
        return startedCount > 0;
    }
}
