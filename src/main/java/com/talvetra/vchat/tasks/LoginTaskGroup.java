package com.talvetra.vchat.tasks;

import android.content.Context;

import com.talvetra.vchat.app.common.DeviceInitializer;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.launch.task.AppTask;
import com.talvetra.vchat.launch.task.BaseTask;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.meldatra.login.api.AccountHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : LoginTaskGroup
 */
public final class LoginTaskGroup extends AppTask {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void run() {
        // Robust patch hook; when a loaded patch reports it supports this method, the patch body
        // replaces the rest of run().
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62539, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Context application = AppEnvironment.INSTANCE.getContext();
        // A null user id is mapped to an empty string so DeviceInitializer.init always receives a
        // non-null value.
        String selfUserId = AccountHelper.getSelfUserId();
        if (selfUserId == null) {
            selfUserId = "";
        }
        DeviceInitializer.init(application, selfUserId);
    }

    @Override
    public List<Class<? extends BaseTask>> getDependencies() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62540, new Class[0], List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        // The startup framework must finish the account service and DNS tasks before this one,
        // since init reads the user id.
        List<Class<? extends BaseTask>> dependencies = new ArrayList<>();
        dependencies.add(AccountServiceInitTask.class);
        dependencies.add(DnsInitTask.class);
        return dependencies;
    }

    @Override
    public boolean shouldRunAsync() {
        // Runs off the main thread.
        return true;
    }
}
