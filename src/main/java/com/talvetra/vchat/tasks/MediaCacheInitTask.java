/*
 * Startup task that asks the AgreementResourceManager singleton to prepare agreement resources,
 * unless PatchProxy takes over the call; shouldRunAsync returns true, so the task is flagged to
 * run asynchronously.
 */
package com.talvetra.vchat.tasks;

import com.talvetra.vchat.common.helper.AgreementResourceManager;
import com.talvetra.vchat.launch.task.BaseTask;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class MediaCacheInitTask extends BaseTask {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62542, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        AgreementResourceManager.INSTANCE.prepareAgreements();
    }

    @Override
    public boolean shouldRunAsync() {
        return true;
    }
}
