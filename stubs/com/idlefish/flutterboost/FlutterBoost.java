package com.idlefish.flutterboost;

import java.util.Map;

// Stand-in for the FlutterBoost hybrid-stack library (Flutter is not served here). No Flutter
// engine runs: engine and plugin stay null, so callers that check them send nothing, and an event
// sent anyway reaches no Flutter page.
public class FlutterBoost {
    private static final FlutterBoost INSTANCE = new FlutterBoost();

    public static FlutterBoost instance() {
        return INSTANCE;
    }

    /** The Flutter engine; none is started here. */
    public Object getEngine() {
        return null;
    }

    /** The FlutterBoost plugin of the engine; none without an engine. */
    public Object getPlugin() {
        return null;
    }

    /** Sends an event to the Flutter side; with no engine there is no receiver. */
    public void sendEventToFlutter(String key, Map<String, Object> args) {
    }
}
