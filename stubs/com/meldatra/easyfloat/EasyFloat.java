package com.meldatra.easyfloat;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.meldatra.easyfloat.enums.ShowPattern;
import com.meldatra.easyfloat.enums.SidePattern;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app-wide floating-window library EasyFloat (the vendor's fork). It keeps the
 * floating views shown under their tags; no window is drawn here.
 */
public final class EasyFloat {

    private static final Map<String, View> APP_FLOATS = new HashMap<>();
    private static final Set<String> HIDDEN = new HashSet<>();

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
        return !HIDDEN.containsAll(APP_FLOATS.keySet());
    }

    /** Whether the floating window under the tag is shown. */
    public static synchronized boolean appFloatIsShow(String tag) {
        return APP_FLOATS.containsKey(tag) && !HIDDEN.contains(tag);
    }

    /** Removes the floating window under the tag. */
    public static synchronized void dismissAppFloat(String tag) {
        APP_FLOATS.remove(tag);
        HIDDEN.remove(tag);
    }

    /** Forgets the tag, so a new floating window can be shown under it. */
    public static synchronized void clearFloatTag(String tag) {
        APP_FLOATS.remove(tag);
        HIDDEN.remove(tag);
    }

    /** Hides every floating window; they stay kept under their tags. */
    public static synchronized void hideAppFloat() {
        HIDDEN.addAll(APP_FLOATS.keySet());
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
        private String tag = "default";
        private final Set<Class<?>> filter = new HashSet<>();
        private ShowPattern showPattern = ShowPattern.CURRENT_ACTIVITY;
        private SidePattern sidePattern = SidePattern.DEFAULT;
        private boolean dragEnable = true;
        private int gravity;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /** Activities over which the floating window is not shown (null entries are skipped). */
        public Builder setFilter(Class<?>... classes) {
            for (Class<?> c : Arrays.asList(classes)) {
                if (c != null) {
                    filter.add(c);
                }
            }
            return this;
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
                HIDDEN.remove(tag);
            }
        }
    }
}
