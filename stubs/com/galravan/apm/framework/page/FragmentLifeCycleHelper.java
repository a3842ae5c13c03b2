package com.galravan.apm.framework.page;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Stand-in for the vendor's APM page framework (not served by any registry): delivers the
 * lifecycle of the AndroidX fragments of every FragmentActivity to the registered callbacks.
 */
public final class FragmentLifeCycleHelper {
    private FragmentLifeCycleHelper() {
    }

    public static void registerFragmentLifecycleCallbacks(final FragmentLifecycleCallbacks callbacks) {
        Application app = ActivityLifeCycleHelper.application();
        if (app == null || callbacks == null) {
            return;
        }
        final FragmentManager.FragmentLifecycleCallbacks bridge = new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
                callbacks.onFragmentCreated(f.getActivity(), f, savedInstanceState);
            }

            @Override
            public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                callbacks.onFragmentResumed(f.getActivity(), f);
            }

            @Override
            public void onFragmentPaused(@NonNull FragmentManager fm, @NonNull Fragment f) {
                callbacks.onFragmentPaused(f.getActivity(), f);
            }

            @Override
            public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                callbacks.onFragmentDestroyed(f.getActivity(), f);
            }
        };
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity instanceof FragmentActivity) {
                    ((FragmentActivity) activity).getSupportFragmentManager()
                            .registerFragmentLifecycleCallbacks(bridge, true);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
