/*
 * Main-process startup task that ties VLog's debug mode to the feature switch, setting it true or
 * false from FeatureSwitch each time it runs. It declares no dependencies of its own, yet
 * ConfigInitTask, RoomApiInitTask and RxErrorHandlerTask all list it as one.
 */
package com.talvetra.vchat.tasks;

import android.text.TextUtils;

import com.talvetra.vchat.app.common.FeatureSwitch;
import com.talvetra.vchat.app.common.ProcessNameUtil;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.launch.task.BaseTask;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import kotlin.Metadata;

@Metadata
public final class MainProcessInitTask extends BaseTask {

    public static ChangeQuickRedirect changeQuickRedirect;

    public MainProcessInitTask() {
    }

    @Override
    public boolean isMainProcessOnly() {
        return true;
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62490, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Only in the process named after the package, i.e. the main process.
        if (!(!TextUtils.equals(ProcessNameUtil.INSTANCE.getProcessName(), AppEnvironment.INSTANCE.getContext().getPackageName()))) {
            // TextUtils.equals treats two nulls as equal and a single null as unequal, so a null
            // process name leaves the debug mode untouched.
            VLog.setDebugMode(FeatureSwitch.INSTANCE.isFeatureEnabled());
        }
    }

}
