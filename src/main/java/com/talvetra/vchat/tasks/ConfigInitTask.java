/*
 * Startup task, limited to the main process and enabled by default. Its only job is to obtain
 * DatabaseManager's singleton, so the database manager exists early in launch.
 */
package com.talvetra.vchat.tasks;

import com.talvetra.vchat.database.DatabaseManager;
import com.talvetra.vchat.launch.task.BaseTask;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

import kotlin.Metadata;

@Metadata
public final class ConfigInitTask extends BaseTask {

    public static ChangeQuickRedirect changeQuickRedirect;

    public ConfigInitTask() {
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
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62486, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The returned instance is discarded; only the side effect of obtaining it matters.
        DatabaseManager.Companion.getInstance();
    }

    @Override
    public List<Class<? extends BaseTask>> getDependencies() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62487, new Class[0], List.class);
        if (patchProxyResult.isSupported) {
            return (List) patchProxyResult.result;
        }
        // MainProcessInitTask and AccountServiceInitTask are declared as prerequisites for
        // creating the database manager. A new list is returned on each call.
        ArrayList arrayList = new ArrayList();
        arrayList.add(MainProcessInitTask.class);
        arrayList.add(AccountServiceInitTask.class);
        return arrayList;
    }
}
