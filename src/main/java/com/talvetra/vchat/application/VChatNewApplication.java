/*
 * Application entry point that runs app setup in stages and wraps some framework callbacks.
 * attachBaseContext installs MultiDex before AppInitializer.initApplication, and onCreate starts
 * Koom, then main-process setup, and runs initApp only for a logged-in user. Memory callbacks
 * forward to image-cache clearing and trimming. Registered component callbacks are wrapped in
 * ComponentCallbacksWrapper and the main executor in ExecutorCompat.
 */
package com.talvetra.vchat.application;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.talvetra.vchat.app.AppInitializer;
import com.talvetra.vchat.crashfix.ComponentCallbacksWrapper;
import com.talvetra.vchat.crashfix.ExecutorCompat;
import com.talvetra.vchat.leak.KoomInitializer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

public class VChatNewApplication extends Application {

    /**
     * Maps each callback a caller registered to the wrapper actually given to the framework, so
     * unregistering can find that wrapper.
     */
    private  final Map<ComponentCallbacks,ComponentCallbacks> componentCallbacksMap = new HashMap<>();

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed first so classes kept in secondary dex files can be loaded by
        // initApplication.
        MultiDex.install(base);
        AppInitializer.initApplication(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Any Exception from Koom startup is swallowed so main-process setup below still runs.
            KoomInitializer.INSTANCE.startKoom(this);
        }catch (Exception e){
        }
        AppInitializer.initMainProcess();
        if (AppInitializer.isLoggedIn()) {
            AppInitializer.initApp();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        AppInitializer.initStatistics();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        AppInitializer.clearImageCache();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        AppInitializer.trimImageMemory(level);
    }

    @Override
    public Executor getMainExecutor() {
        return ExecutorCompat.wrap(getApplicationContext(), super.getMainExecutor());
    }

    @Override
    public void registerComponentCallbacks(ComponentCallbacks componentCallbacks) {
        ComponentCallbacksWrapper componentCallbacks2 = new ComponentCallbacksWrapper(componentCallbacks);
        // A null callback is still wrapped and registered but not recorded, since it cannot be
        // looked up later.
        if (componentCallbacks != null) {
            componentCallbacksMap.put(componentCallbacks, componentCallbacks2);
        }
        super.registerComponentCallbacks(componentCallbacks2);
    }

    @Override
    public void unregisterComponentCallbacks(ComponentCallbacks componentCallbacks) {
        if (componentCallbacks != null) {
            ComponentCallbacks componentCallbacks2 = componentCallbacksMap.remove(componentCallbacks);
            // Falls back to unregistering the given object itself when no wrapper was recorded for
            // it.
            if (componentCallbacks2 != null) {
                super.unregisterComponentCallbacks(componentCallbacks2);
            } else {
                super.unregisterComponentCallbacks(componentCallbacks);
            }
        } else {
            super.unregisterComponentCallbacks(componentCallbacks);
        }

    }
}
