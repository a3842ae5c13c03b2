package com.talvetra.medialog;

import android.content.Context;
import android.os.BatteryManager;

/**
 * The device's battery level in percent, read from the system's BatteryManager of the running
 * application; -1 when it cannot be read.
 */
public final class BatteryMetrics {
    private static final BatteryMetrics INSTANCE = new BatteryMetrics();

    private BatteryMetrics() {
    }

    public static BatteryMetrics getInstance() {
        return INSTANCE;
    }

    public long getBatteryLevel() {
        try {
            // Reaches the running Application by reflection, so no Context is passed in. Any
            // failure here or in the battery service returns -1.
            Context app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            BatteryManager manager = (BatteryManager) app.getSystemService(Context.BATTERY_SERVICE);
            return manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        } catch (Exception e) {
            return -1;
        }
    }
}
