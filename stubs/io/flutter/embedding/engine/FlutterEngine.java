package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.systemchannels.NavigationChannel;

// Stand-in for the Flutter engine (io.flutter, not served here; no Dart VM runs).
// An engine holds its executor and navigation channel; destroy marks it destroyed.
public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final NavigationChannel navigationChannel = new NavigationChannel();
    private boolean destroyed;

    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public NavigationChannel getNavigationChannel() {
        return navigationChannel;
    }

    /** The surface that activity-aware plugins are attached through; no plugins attach here. */
    public Object getActivityControlSurface() {
        return this;
    }

    /**
     * Only sets a flag; Flutter's destroy frees the native engine.
     */
    public void destroy() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
