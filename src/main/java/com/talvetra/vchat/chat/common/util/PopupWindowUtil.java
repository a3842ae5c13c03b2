package com.talvetra.vchat.chat.common.util;

import android.os.Build;
import android.widget.PopupWindow;

import java.lang.reflect.Method;

/**
 * Helpers for popup windows.
 */
public final class PopupWindowUtil {
    private PopupWindowUtil() {
    }

    /** Lets the popup lay out over the whole screen, status bar included. */
    public static void enableLayoutInScreen(PopupWindow popupWindow) {
        if (popupWindow == null) {
            return;
        }
        // Android 10 (API 29) has a public setter. Before that, the method is hidden and reached
        // by reflection.
        if (Build.VERSION.SDK_INT >= 29) {
            popupWindow.setIsLaidOutInScreen(true);
            return;
        }
        try {
            Method method = PopupWindow.class.getDeclaredMethod("setLayoutInScreenEnabled", boolean.class);
            method.setAccessible(true);
            method.invoke(popupWindow, true);
        } catch (Exception e) {
            popupWindow.setClippingEnabled(false);
        }
    }
}
