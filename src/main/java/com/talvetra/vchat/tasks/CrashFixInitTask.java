/*
 * Main-process startup task that installs MessageHandlerHook when run. It leaves enablement and
 * dependencies to BaseTask's defaults, and a patch on changeQuickRedirect can replace the install.
 */
package com.talvetra.vchat.tasks;

import com.talvetra.vchat.crashfix.MessageHandlerHook;
import com.talvetra.vchat.launch.task.BaseTask;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import kotlin.Metadata;

@Metadata
public final class CrashFixInitTask extends BaseTask {

    public static ChangeQuickRedirect changeQuickRedirect;

    public CrashFixInitTask() {
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62471, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        MessageHandlerHook.INSTANCE.install();
    }

    @Override
    public boolean isMainProcessOnly() {
        return true;
    }

}
