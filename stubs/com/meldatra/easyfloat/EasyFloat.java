package com.meldatra.easyfloat;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.meldatra.easyfloat.enums.ShowPattern;
import com.meldatra.easyfloat.enums.SidePattern;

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

    /** Whether a floating window is shown. */
    public static synchronized boolean appFloatIsShow() {
        return !APP_FLOATS.isEmpty();
    }

    /** Starts building a floating window over the activity. */
    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /** Called with the floating window's inflated view. */
    public interface OnInvokeView {
        void invoke(View view);
    }

    /** Keeps a floating window's layout and settings; show() inflates it and keeps it under its tag. */
    public static final class Builder {
        private final Activity activity;
        private int layoutId;
        private OnInvokeView invokeView;
        private final String tag = "default";
        private ShowPattern showPattern = ShowPattern.CURRENT_ACTIVITY;
        private SidePattern sidePattern = SidePattern.DEFAULT;
        private boolean dragEnable = true;
        private int gravity;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setLayout(int layoutId, OnInvokeView invokeView) {
            this.layoutId = layoutId;
            this.invokeView = invokeView;
            return this;
        }

        public Builder setShowPattern(ShowPattern showPattern) {
            this.showPattern = showPattern;
            return this;
        }

        public Builder setSidePattern(SidePattern sidePattern) {
            this.sidePattern = sidePattern;
            return this;
        }

        public Builder setDragEnable(boolean dragEnable) {
            this.dragEnable = dragEnable;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public void show() {
            View view = LayoutInflater.from(activity).inflate(layoutId, null);
            if (invokeView != null) {
                invokeView.invoke(view);
            }
            synchronized (EasyFloat.class) {
                APP_FLOATS.put(tag, view);
            }
        }
    }
}
