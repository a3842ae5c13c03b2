package io.flutter.view;

import android.content.Context;

// Stand-in for the Flutter engine (io.flutter, not served here; no Dart VM runs).
// Initialisation only records that it ran; the app bundle path is the usual flutter_assets folder.
public final class FlutterMain {
    private static boolean initialized;

    private FlutterMain() {
    }

    /**
     * Records only; Flutter loads and starts the engine here.
     */
    public static void startInitialization(Context applicationContext) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static String findAppBundlePath() {
        return "flutter_assets";
    }
}
