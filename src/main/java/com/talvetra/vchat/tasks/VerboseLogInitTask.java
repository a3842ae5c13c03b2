package com.talvetra.vchat.tasks;

import com.talvetra.baseutil.Pragma;
import com.talvetra.vchat.app.common.FeatureSwitch;
import com.talvetra.vchat.launch.task.BaseTask;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import kotlin.Metadata;

@Metadata
public final class VerboseLogInitTask extends BaseTask {

    public static ChangeQuickRedirect changeQuickRedirect;

    public VerboseLogInitTask() {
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
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62528, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A plain assignment, so the flag can change from true to false as well. The switch is
        // read once per run, and later changes to it are not reflected.
        Pragma.ENABLE_VERBOSE = FeatureSwitch.INSTANCE.isFeatureEnabled();
    }

}
