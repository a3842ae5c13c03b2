/*
 * Startup task, enabled by default, that initialises instant messaging through
 * AppInitializer.initIm and declares two prerequisite tasks. It does not override
 * isMainProcessOnly, so BaseTask's default applies.
 */
package com.talvetra.vchat.tasks;

import com.talvetra.vchat.app.AppInitializer;
import com.talvetra.vchat.launch.task.BaseTask;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

import kotlin.Metadata;

@Metadata
public final class AppInitTask extends BaseTask {

    public static ChangeQuickRedirect changeQuickRedirect;

    public AppInitTask() {
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62551, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        AppInitializer.initIm();
    }

    @Override
    public List<Class<? extends BaseTask>> getDependencies() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62552, new Class[0], List.class);
        if (patchProxyResult.isSupported) {
            return (List) patchProxyResult.result;
        }
        // LogListenerTask and NativeLibRelinkTask are declared as this task's prerequisites. A new
        // list is built on each call, so a caller may modify it without affecting later calls.
        ArrayList arrayList = new ArrayList();
        arrayList.add(LogListenerTask.class);
        arrayList.add(NativeLibRelinkTask.class);
        return arrayList;
    }

    @Override
    public boolean isEnabledByDefault() {
        return true;
    }
}
