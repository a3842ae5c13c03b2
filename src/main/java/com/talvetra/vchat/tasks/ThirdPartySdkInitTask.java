/*
 * Startup task, enabled by default, that registers a fixed app id string with QqUtils when run. It
 * does not override the main-process or dependency settings, so BaseTask's defaults apply.
 */
package com.talvetra.vchat.tasks;

import com.talvetra.thridparty.qq.QqUtils;
import com.talvetra.vchat.launch.task.BaseTask;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import kotlin.Metadata;

@Metadata
public final class ThirdPartySdkInitTask extends BaseTask {

    public static ChangeQuickRedirect changeQuickRedirect;

    public ThirdPartySdkInitTask() {
    }

    @Override
    public boolean isEnabledByDefault() {
        return true;
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62579, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        QqUtils.setAppId("YOUR_QQ_APP_ID");
    }
}
