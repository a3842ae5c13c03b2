/*
 * Startup task that is enabled by default but does nothing when run and, unlike its sibling tasks,
 * never consults PatchProxy.
 */
package com.talvetra.vchat.tasks;

import com.talvetra.vchat.launch.task.BaseTask;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class NoopTask extends BaseTask {

    public static ChangeQuickRedirect changeQuickRedirect;

    public NoopTask() {
    }

    @Override
    public void run() {
    }

    @Override
    public boolean isEnabledByDefault() {
        return true;
    }

}
