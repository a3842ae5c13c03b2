package com.idlefish.flutterboost;

// Stand-in for the FlutterBoost hybrid-stack library (Flutter is not served here): set-up options,
// whether the library reports the app's back/foreground changes itself.
public class FlutterBoostSetupOptions {
    private final boolean shouldOverrideBackForegroundEvent;

    private FlutterBoostSetupOptions(Builder builder) {
        shouldOverrideBackForegroundEvent = builder.shouldOverrideBackForegroundEvent;
    }

    public boolean shouldOverrideBackForegroundEvent() {
        return shouldOverrideBackForegroundEvent;
    }

    public static class Builder {
        private boolean shouldOverrideBackForegroundEvent;

        public Builder shouldOverrideBackForegroundEvent(boolean override) {
            shouldOverrideBackForegroundEvent = override;
            return this;
        }

        public FlutterBoostSetupOptions build() {
            return new FlutterBoostSetupOptions(this);
        }
    }
}
