package com.meldatra.ui.tools.uitools.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels and dp conversion, from the system's display metrics.
 */
public class ScreenUtils2 {
    /**
     * System resources, so the numbers follow the device display and ignore any override in the
     * app's resources.
     */
    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /**
     * Rounds half up. For example, 10dp at density 2.75 gives (int)(27.5 + 0.5) = 28.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }
}
