package com.meldatra.ui.tools.uitools.util;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

/**
 * Status and navigation bar sizes and visibility, for placing floating views.
 */
public class ScreenUtils {
    /**
     * Looks up a framework dimension by name, and gives 0 when the platform does not define it.
     */
    private static int dimen(String name) {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight() {
        return dimen("status_bar_height");
    }

    public static int getNavigationBarHeight() {
        return dimen("navigation_bar_height");
    }

    /**
     * Prefers the framework flag config_showNavigationBar. Without it, a device with no hardware
     * menu key is taken to have a navigation bar.
     */
    public static boolean hasNavigationBar() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            return res.getBoolean(id);
        }
        return !ViewConfiguration.get(AppUtils.getContext()).hasPermanentMenuKey();
    }

    /**
     * Only FLAG_FULLSCREEN on the activity's window is checked.
     */
    public static boolean isStatusBarVisible(Activity activity) {
        int flags = activity.getWindow().getAttributes().flags;
        return (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0;
    }

    /**
     * Only SYSTEM_UI_FLAG_HIDE_NAVIGATION on the decor view is checked.
     */
    public static boolean isNavigationBarVisible(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        return (decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
    }
}
