package com.talvetra.vchat.mln.adapter;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the app's live activities in the order they were created, so a Lua page can close the
 * pages opened after a given one. Registered on the application when the MLN runtime starts.
 */
public class VchatLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /** The live activities, oldest first. */
    public static final List<Activity> activities = new CopyOnWriteArrayList<>();

    /** A page that tells which Lua entry it shows. */
    public interface TitleProvider {
        String getPageTitle();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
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
        activities.remove(activity);
    }
}
