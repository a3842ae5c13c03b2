package com.galravan.apm.framework.page;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Stand-in for the vendor's APM page framework (not served by any registry): delivers the
 * running application's activity lifecycle to registered adapters, "before" at the system's
 * pre-callback and "after" at the callback itself.
 */
public final class ActivityLifeCycleHelper {
    private ActivityLifeCycleHelper() {
    }

    static Application application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public static void registerLifeCycleListener(final ActivityLifeCycleCallbackAdapter adapter) {
        Application app = application();
        if (app == null || adapter == null) {
            return;
        }
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
                adapter.beforeActivityCreate(activity, savedInstanceState);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                adapter.afterActivityCreate(activity, savedInstanceState);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                adapter.afterActivityStart(activity);
            }

            @Override
            public void onActivityPreResumed(Activity activity) {
                adapter.beforeActivityResume(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                adapter.afterActivityResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                adapter.afterActivityPause(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                adapter.afterActivityStop(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                adapter.afterActivityDestroy(activity);
            }
        });
    }
}
