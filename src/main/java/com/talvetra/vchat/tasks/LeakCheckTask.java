/*
 * Startup task, enabled by default, that decides at run time whether to start KoomLeakMonitor on
 * the application obtained from AppInitializer.
 */
package com.talvetra.vchat.tasks;

import android.os.Build;

import com.talvetra.vchat.app.AppInitializer;
import com.talvetra.vchat.launch.task.BaseTask;
import com.talvetra.vchat.leak.KoomLeakMonitor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meldatra.login.api.AccountHelper;

import kotlin.Metadata;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

/**
 * Installs the leak monitor for logged-in accounts on API levels 21 to 31 inclusive. Any failure
 * is swallowed so startup goes on.
 */
@Metadata
public final class LeakCheckTask extends BaseTask {

    public static ChangeQuickRedirect changeQuickRedirect;

    public LeakCheckTask() {
    }

    @Override
    public boolean isEnabledByDefault() {
        return true;
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62565, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            Result.Companion companion = Result.Companion;
            // All three checks must hold. For example, SDK 30 with a logged-in account starts the
            // monitor, while SDK 32, or any level with a logged-out account, skips it without
            // notice.
            if (AccountHelper.isLogin() && Build.VERSION.SDK_INT <= 31 && Build.VERSION.SDK_INT >= 21) {
                KoomLeakMonitor.INSTANCE.startMonitor(AppInitializer.getApplication());
            }
            // Neither result value leaves the method. Because the catch takes Throwable, even an
            // Error thrown by the monitor lets run end normally.
            Object result = Unit.INSTANCE;
        } catch (Throwable throwable) {
            Result.Companion companion = Result.Companion;
            Object result = ResultKt.createFailure(throwable);
        }
    }

}
