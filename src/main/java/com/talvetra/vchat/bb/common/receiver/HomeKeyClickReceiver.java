package com.talvetra.vchat.bb.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talvetra.vchat.framework.log.VLog;

/**
 * Registered by the base screens for ACTION_CLOSE_SYSTEM_DIALOGS: tells a press of the home key
 * (reason "homekey") or of the recent-apps key (reason "recentapps") from other system dialogs
 * closing, and logs it.
 */
public class HomeKeyClickReceiver extends BroadcastReceiver {
    private static final String KEY_REASON = "reason";
    private static final String REASON_HOME_KEY = "homekey";
    private static final String REASON_RECENT_APPS = "recentapps";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or any other action is ignored.
        if (intent == null || !Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            return;
        }
        String reason = intent.getStringExtra(KEY_REASON);
        // TextUtils.equals takes null, so a broadcast without a reason extra is skipped rather
        // than throwing. Other reasons that close system dialogs are not logged.
        if (TextUtils.equals(reason, REASON_HOME_KEY) || TextUtils.equals(reason, REASON_RECENT_APPS)) {
            VLog.info("HomeKeyClickReceiver", "key pressed: " + reason);
        }
    }
}
