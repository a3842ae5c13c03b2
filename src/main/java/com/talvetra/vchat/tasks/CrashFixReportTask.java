/*
 * Main-process startup task that installs LooperMessageGuard when run. Like CrashFixInitTask, it
 * leaves enablement and dependencies to BaseTask's defaults and differs only in which guard it
 * installs.
 */
package com.talvetra.vchat.tasks;

import com.talvetra.vchat.crashfix.LooperMessageGuard;
import com.talvetra.vchat.launch.task.BaseTask;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import kotlin.Metadata;

@Metadata
public final class CrashFixReportTask extends BaseTask {

    public static ChangeQuickRedirect changeQuickRedirect;

    public CrashFixReportTask() {
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62472, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        LooperMessageGuard.INSTANCE.install();
    }

    @Override
    public boolean isMainProcessOnly() {
        return true;
    }

}
