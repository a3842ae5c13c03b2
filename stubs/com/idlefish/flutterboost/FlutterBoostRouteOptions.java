package com.idlefish.flutterboost;

import java.util.HashMap;
import java.util.Map;

// Stand-in for the FlutterBoost hybrid-stack library (Flutter is not served here): one route
// request, the page name, its arguments and the request code of a page opened for a result.
public class FlutterBoostRouteOptions {
    private final String pageName;
    private final Map<String, Object> arguments;
    private final int requestCode;

    public FlutterBoostRouteOptions(String pageName, Map<String, Object> arguments, int requestCode) {
        this.pageName = pageName;
        this.arguments = arguments != null ? arguments : new HashMap<String, Object>();
        this.requestCode = requestCode;
    }

    public String pageName() {
        return pageName;
    }

    public Map<String, Object> arguments() {
        return arguments;
    }

    public int requestCode() {
        return requestCode;
    }
}
