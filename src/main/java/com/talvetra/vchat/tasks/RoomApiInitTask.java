/*
 * Startup task, enabled by default, that calls RoomServiceRouter.initRoomData when run;
 * MainProcessInitTask is its only declared prerequisite.
 */
package com.talvetra.vchat.tasks;

import com.talvetra.vchat.launch.task.BaseTask;
import com.talvetra.vchat.room.api.RoomServiceRouter;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

import kotlin.Metadata;

@Metadata
public final class RoomApiInitTask extends BaseTask {

    public static ChangeQuickRedirect changeQuickRedirect;

    public RoomApiInitTask() {
    }

    @Override
    public void run() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62571, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // It does not override isMainProcessOnly, so whether it also runs outside the main process
        // is left to BaseTask's default.
        RoomServiceRouter.initRoomData();
    }

    @Override
    public List<Class<? extends BaseTask>> getDependencies() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62572, new Class[0], List.class);
        if (patchProxyResult.isSupported) {
            return (List) patchProxyResult.result;
        }
        // A new one-element list is returned on each call; a patch on changeQuickRedirect may
        // replace it with its own list.
        ArrayList arrayList = new ArrayList();
        arrayList.add(MainProcessInitTask.class);
        return arrayList;
    }

    @Override
    public boolean isEnabledByDefault() {
        return true;
    }

}
