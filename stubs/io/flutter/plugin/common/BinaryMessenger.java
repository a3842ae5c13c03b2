package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

// Stand-in for the Flutter engine (io.flutter, not served here; no Dart VM runs).
// A messenger keeps the method handlers set on its channels by name; with no Dart side, nothing
// sends to them.
public interface BinaryMessenger {
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** The handlers of one messenger, by channel name. */
    class Handlers implements BinaryMessenger {
        private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();

        @Override
        public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
            if (handler == null) {
                handlers.remove(channel);
            } else {
                handlers.put(channel, handler);
            }
        }

        public MethodChannel.MethodCallHandler getHandler(String channel) {
            return handlers.get(channel);
        }
    }
}
