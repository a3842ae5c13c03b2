package com.talvetra.vchat.bb.common.util.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Checks and asks for the permission to draw floating windows over other apps.
 */
public class FloatPermissionHelper {

    private static final FloatPermissionHelper INSTANCE = new FloatPermissionHelper();

    public static FloatPermissionHelper getInstance() {
        return INSTANCE;
    }

    /** Before API 23 the permission is granted at install, so it counts as held. */
    public boolean hasPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /** Opens the system page where the user grants this app the overlay permission. */
    public void requestPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // The package: uri opens this app's own entry instead of the list of all apps.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        // Needed when context is not an Activity; starting an activity from a non-Activity context
        // without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
