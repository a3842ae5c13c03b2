/*
 * Reads the default display's size in pixels by invoking a Display method found through
 * reflection, which fills a DisplayMetrics. Both getters return -1 when the lookup or call fails
 * or the measured size is not positive.
 */
package com.talvetra.utils.device;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.talvetra.codec.CodedTextDecoder;

public class DisplayUtils2 {
    public static int getScreenHeight() {
        Display display = ((WindowManager) AppContext.getAppContext()
                .getSystemService(CodedTextDecoder.decode(new byte[]{}))).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        int height = -1;
        // Reflection failures, and exceptions raised inside the invoked method, are swallowed
        // here, leaving height at -1.
        try {
            Class<?> displayClass = Class.forName(CodedTextDecoder.decode(new byte[]{}));
            displayClass.getMethod(CodedTextDecoder.decode(new byte[]{}), DisplayMetrics.class).invoke(display, dm);
            height = dm.heightPixels;
        } catch (Exception ignored) {
        }
        // A zero from a DisplayMetrics the call never filled is also turned into -1, so callers
        // need only test for -1.
        if (height > 0) {
            return height;
        }
        return -1;
    }

    public static int getScreenWidth() {
        Display display = ((WindowManager) AppContext.getAppContext()
                .getSystemService(CodedTextDecoder.decode(new byte[]{}))).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        int width = -1;
        try {
            Class<?> displayClass = Class.forName(CodedTextDecoder.decode(new byte[]{}));
            displayClass.getMethod(CodedTextDecoder.decode(new byte[]{}), DisplayMetrics.class).invoke(display, dm);
            width = dm.widthPixels;
        } catch (Exception ignored) {
        }
        // Same rule as the height getter: any width of zero or less comes back as -1.
        if (width > 0) {
            return width;
        }
        return -1;
    }
}
