package com.meldatra.easyfloat;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app-wide floating-window library EasyFloat (the vendor's fork). It keeps the
 * floating views shown under their tags; no window is drawn here.
 */
public final class EasyFloat {

    private static final Map<String, View> APP_FLOATS = new HashMap<>();

    private static android.app.Application application;
    private static boolean debug;

    private EasyFloat() {
    }

    /** Keeps the application that floating windows are shown in and the debug switch. */
    public static void init(android.app.Application app, boolean isDebug) {
        application = app;
        debug = isDebug;
    }

    /** The floating view shown under the tag, or null when none is shown. */
    public static synchronized View getAppFloatView(String tag) {
        return APP_FLOATS.get(tag);
    }
}
