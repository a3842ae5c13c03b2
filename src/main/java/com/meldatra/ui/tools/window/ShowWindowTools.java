package com.meldatra.ui.tools.window;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.Toast;

import com.meldatra.ui.tools.uitools.window.UIToolsWindow;

/**
 * Shows a tools window over all screens; that needs the overlay permission, without it the user is told.
 */
public class ShowWindowTools {
    public static void showWindow(Context context, UIToolsWindow window) {
        // Before M the overlay permission is granted at install, so it is checked only from M on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            Toast.makeText(context, "no overlay permission", Toast.LENGTH_SHORT).show();
            return;
        }
        // From O, overlays must use TYPE_APPLICATION_OVERLAY; TYPE_PHONE serves older releases.
        // The not-focusable and not-touchable flags let keys and touches reach the apps below the
        // grid.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(window.createView(context), params);
    }
}
