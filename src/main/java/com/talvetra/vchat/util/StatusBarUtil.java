/*
 * Static helpers that change how the status bar looks. applyDarkStatusBar tries two
 * vendor-specific reflection hooks in turn, then the platform system UI flag on API 23 and above,
 * and returns a code for the path that worked. setFullScreenLayout sets decor layout flags and
 * then makes the bar transparent through setTransparentStatusBar. The reflection hooks log any
 * failure and return false instead of throwing, which is what lets the next path be tried.
 */
package com.talvetra.vchat.util;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.talvetra.vchat.framework.log.VLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Returns 1 for MIUI, 2 for Meizu, 3 for the API 23+ light status bar flag, 0 if nothing was applied.
     */
    public static int applyDarkStatusBar(Activity activity) {
        // When the patch proxy reports the call as supported, its result is returned and the body
        // below is skipped.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 62761, new Class[]{Activity.class}, Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // Below API 19 nothing is applied, and the result is 0.
        if (Build.VERSION.SDK_INT < 19) {
            return 0;
        }
        // The first path that succeeds wins. For example, a device where the first hook's class
        // exists returns 1 even on API 23+, and that hook also sets the decor flag itself.
        if (setMiuiDarkStatusBar(activity, true)) {
            return 1;
        }

        if (setMeizuDarkStatusBar(activity.getWindow(), true)) {
            return 2;
        }
        // This is the fallback when neither vendor hook applies. On API 19 to 22 with no vendor
        // hook, the method falls through and returns 0.
        if (Build.VERSION.SDK_INT >= 23) {
            activity.getWindow().getDecorView().setSystemUiVisibility(9216);
            return 3;
        }
        return 0;
    }

    public static void setFullScreenLayout(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 62762, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        // Any exception from the window calls is printed and swallowed, so a failure never reaches
        // the calling activity.
        try {
            if (Build.VERSION.SDK_INT >= 19) {
                activity.getWindow().getDecorView().setSystemUiVisibility(1280);
            }
            setTransparentStatusBar(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setTransparentStatusBar(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 62763, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        // On API 21+, the status bar color is set to 0, a fully transparent ARGB value. On API 19
        // and 20 a window flag is used instead, and below 19 nothing changes.
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().setStatusBarColor(0);
        } else if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().setFlags(67108864, 67108864);
        }
    }

    /**
     * Reads a static flag value and the window's own flag word through private LayoutParams
     * fields. It ORs the flag in for dark or masks it out for light, then calls setAttributes so
     * the window applies the change.
     */
    public static boolean setMeizuDarkStatusBar(Window window, boolean dark) {
        boolean result;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{window, new Byte(dark ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 62766, new Class[]{Window.class, Boolean.TYPE}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        boolean result2 = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field meizuDarkFlagField = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlagsField = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                meizuDarkFlagField.setAccessible(true);
                meizuFlagsField.setAccessible(true);
                int value = meizuDarkFlagField.getInt(null);
                int flags = meizuFlagsField.getInt(lp);
                if (dark) {
                    flags |= value;
                } else {
                    flags &= ~value;
                }
                meizuFlagsField.setInt(lp, flags);
                window.setAttributes(lp);
                result2 = true;
                result = true;
            } catch (Exception e) {
                VLog.error(e.toString());
                result = result2;
            }
            return result;
        }
        return result2;
    }

    /**
     * Looks up a window class by name, reads a static flag from it, and calls setExtraFlags(value,
     * mask) on the window. Dark passes the flag as both value and mask; light passes 0 with the
     * flag as mask, which clears only that bit.
     */
    public static boolean setMiuiDarkStatusBar(Activity activity, boolean dark) {
        boolean result;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{activity, new Byte(dark ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 62767, new Class[]{Activity.class, Boolean.TYPE}, Boolean.TYPE);
        if (proxy.isSupported) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // The activity must be non-null, because getWindow is called before any check.
        Window window = activity.getWindow();
        boolean result2 = false;
        if (window != null) {
            Class<?> clazz = window.getClass();
            try {
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", Integer.TYPE, Integer.TYPE);
                if (dark) {
                    extraFlagField.invoke(window, Integer.valueOf(darkModeFlag), Integer.valueOf(darkModeFlag));
                } else {
                    extraFlagField.invoke(window, 0, Integer.valueOf(darkModeFlag));
                }
                // Success is recorded once the extra flags are applied, before the API 23 step
                // runs.
                result2 = true;
                if (Build.VERSION.SDK_INT >= 23) {
                    if (dark) {
                        activity.getWindow().getDecorView().setSystemUiVisibility(9216);
                    } else {
                        // A visibility of 0 replaces every system UI visibility flag on the decor
                        // view, not only the one that dark mode set.
                        activity.getWindow().getDecorView().setSystemUiVisibility(0);
                    }
                }
                result = true;
            } catch (Exception e) {
                VLog.error(e.toString());
                result = result2;
            }
            return result;
        }
        return false;
    }
}
