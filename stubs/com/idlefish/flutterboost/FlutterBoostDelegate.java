package com.idlefish.flutterboost;

// Stand-in for the FlutterBoost hybrid-stack library (Flutter is not served here): the app's
// handler of page routes, native pages and Flutter pages.
public interface FlutterBoostDelegate {
    void pushNativeRoute(FlutterBoostRouteOptions options);

    void pushFlutterRoute(FlutterBoostRouteOptions options);
}
