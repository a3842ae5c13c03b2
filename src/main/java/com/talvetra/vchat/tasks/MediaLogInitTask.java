/*
 * Main-process startup task, enabled by default, that turns MediaLogApi's debug output on or off
 * from AppEnvironment.isReady at the moment the task runs. Nothing here updates the flag if
 * readiness changes later.
 */
package com.talvetra.vchat.tasks;

import com.talvetra.medialog.api.MediaLogApi;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.launch.task.BaseTask;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import kotlin.Metadata;

@Metadata
public final class MediaLogInitTask extends BaseTask {

    public static ChangeQuickRedirect changeQuickRedirect;

    public MediaLogInitTask() {
    }

    @Override
    public boolean isEnabledByDefault() {
        return true;
    }

    @Override
    public boolean isMainProcessOnly() {
        return true;
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62477, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        MediaLogApi.getInstance().setDebug(AppEnvironment.INSTANCE.isReady());
    }
}
