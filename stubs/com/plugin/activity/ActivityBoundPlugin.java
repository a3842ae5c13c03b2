// Stand-in for the Flutter host's activity-bound plugin (the Flutter module is not in this
// repository): only the binding field that VchatFlutterActivity clears when a page closes.
package com.plugin.activity;

public class ActivityBoundPlugin {
    private Object pluginBinding;
}
