/*
 * Broadcast receiver that, after its parent's onReceive, logs each delivery and drives badge
 * updates by reporting a tick to BadgeUpdateScheduler with false and then calling
 * startBadgeUpdate.
 */
package com.talvetra.vchat.app;

import android.content.Context;
import android.content.Intent;

import androidx.work.impl.utils.ForceStopRunnable;

import com.talvetra.vchat.framework.log.VLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class BadgeUpdateAlarmReceiver extends ForceStopRunnable.BroadcastReceiver {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
        if (PatchProxy.proxy(new Object[]{paramContext, paramIntent}, this, changeQuickRedirect, false, 14450, new Class[]{Context.class, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        // The parent's handling runs before the badge work.
        super.onReceive(paramContext, paramIntent);
        VLog.error("BadgeUpdateAlarm", "执行一次");
        BadgeUpdateScheduler.INSTANCE.onTimeTick(paramContext, false);
        BadgeUpdateScheduler.INSTANCE.startBadgeUpdate();
    }
}
