package io.flutter.embedding.engine.systemchannels;

// Stand-in for the Flutter engine (io.flutter, not served here; no Dart VM runs).
// Keeps the initial route set for the engine.
public class NavigationChannel {
    private String initialRoute;

    /**
     * Only stored; Flutter also sends the route to Dart.
     */
    public void setInitialRoute(String initialRoute) {
        this.initialRoute = initialRoute;
    }

    public String getInitialRoute() {
        return initialRoute;
    }
}
