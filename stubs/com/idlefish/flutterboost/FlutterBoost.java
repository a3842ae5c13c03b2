package com.idlefish.flutterboost;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;

// Stand-in for the FlutterBoost hybrid-stack library (Flutter is not served here). No Flutter
// engine runs: engine and plugin stay null, so callers that check them send nothing, and an event
// sent anyway reaches no Flutter page. setup keeps the app's route delegate and options and tracks
// the activity on top (currentActivity); with no engine the start callback is never called.
public class FlutterBoost {
    private static final FlutterBoost INSTANCE = new FlutterBoost();

    private FlutterBoostDelegate delegate;
    private FlutterBoostSetupOptions options;
    private WeakReference<Activity> topActivity = new WeakReference<>(null);
    private boolean setUp;

    public static FlutterBoost instance() {
        return INSTANCE;
    }

    /** Called with the engine once it has started; no engine starts here. */
    public interface Callback {
        void onStart(FlutterEngine engine);
    }

    public void setup(Application application, FlutterBoostDelegate delegate, Callback callback, FlutterBoostSetupOptions options) {
        this.delegate = delegate;
        this.options = options;
        if (setUp) {
            return;
        }
        setUp = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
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
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (topActivity.get() == activity) {
                    topActivity = new WeakReference<>(null);
                }
            }
        });
    }

    /** The activity last created or resumed, or null. */
    public Activity currentActivity() {
        return topActivity.get();
    }

    public FlutterBoostDelegate getDelegate() {
        return delegate;
    }

    /** The Flutter engine; none is started here. */
    public Object getEngine() {
        // FlutterBoost returns the running FlutterEngine here; this stub declares Object and
        // always gives null.
        return null;
    }

    /** The FlutterBoost plugin of the engine; none without an engine. */
    public Object getPlugin() {
        // FlutterBoost returns its FlutterBoostPlugin here; this stub declares Object and always
        // gives null.
        return null;
    }

    /** Tells the Flutter side that the app went to the background or came back; no engine hears it. */
    public void dispatchBackForegroundEvent(boolean isForeground) {
    }

    /** Sends an event to the Flutter side; with no engine there is no receiver. */
    public void sendEventToFlutter(String key, Map<String, Object> args) {
    }
}
