/*
 * Main-process startup task, enabled by default, that calls EventTransmitter.init when run and
 * declares no prerequisite tasks.
 */
package com.talvetra.vchat.tasks;

import com.talvetra.vchat.app.common.eventtransmit.EventTransmitter;
import com.talvetra.vchat.launch.task.BaseTask;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

import kotlin.Metadata;

@Metadata
public final class EventTransmitInitTask extends BaseTask {

    public static ChangeQuickRedirect changeQuickRedirect;

    public EventTransmitInitTask() {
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
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62491, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        EventTransmitter.INSTANCE.init();
    }

    @Override
    public List<Class<? extends BaseTask>> getDependencies() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62492, new Class[0], List.class);
        // Returns an empty new list rather than null, so callers iterating the dependencies need
        // no null check; a patch may still supply its own list.
        return patchProxyResult.isSupported ? (List) patchProxyResult.result : new ArrayList();
    }

}
