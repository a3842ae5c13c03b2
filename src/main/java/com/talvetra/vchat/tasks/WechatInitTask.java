/*
 * Startup task, enabled by default, that sets a fixed default app id on WeChatManager when run.
 * Main-process and dependency settings are left to BaseTask's defaults.
 */
package com.talvetra.vchat.tasks;

import com.talvetra.thridparty.wechat.WeChatManager;
import com.talvetra.vchat.launch.task.BaseTask;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import kotlin.Metadata;

@Metadata
public final class WechatInitTask extends BaseTask {

    public static ChangeQuickRedirect changeQuickRedirect;

    public WechatInitTask() {
    }

    @Override
    public boolean isEnabledByDefault() {
        return true;
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62584, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        WeChatManager.setDefaultAppId("YOUR_WECHAT_APP_ID");
    }
}
