package com.talvetra.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system settings page of this app, where the user grants permissions by hand.
 */
public final class PermissionSettings {
    private PermissionSettings() {
    }

    public static void open(Activity activity) {
        if (activity == null) {
            return;
        }
        // The "package:" URI names this app, so the settings page opens on its own details.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        // NEW_TASK starts the settings screen in a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
