/*
 * Main-process startup task, delayed and enabled by default, that installs a global RxJava error
 * handler. The handler logs each error it receives through VLog instead of leaving it to
 * RxJavaPlugins' default handling. The task depends on MainProcessInitTask.
 */
package com.talvetra.vchat.tasks;

import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.talvetra.vchat.launch.task.BaseTask;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;

import kotlin.Metadata;

@Metadata
public final class RxErrorHandlerTask extends BaseTask {

    public static ChangeQuickRedirect changeQuickRedirect;

    public RxErrorHandlerTask() {
    }

    // Logs errors that reach the global RxJava error handler.
    private static final void onRxError(Throwable throwable) {
        // Because this method is static, PatchProxy receives null as the instance and true as the
        // static flag; a null throwable is ignored.
        if (PatchProxy.proxy(new Object[]{throwable}, null, changeQuickRedirect, true, 62532, new Class[]{Throwable.class}, Void.TYPE).isSupported || throwable == null) {
            return;
        }
        // When isBlank reports the message blank, the fixed text "RxJavaError" is logged.
        // Otherwise the message itself is logged, so an error whose message is "timeout" logs
        // "timeout".
        VLog.error(TextFormatUtils.isBlank(throwable.getMessage()) ? "RxJavaError" : throwable.getMessage());
    }

    @Override
    public boolean isDelayed() {
        return true;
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
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62530, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // setErrorHandler replaces any handler set earlier, so whichever caller sets one last
        // wins.
        RxJavaPlugins.setErrorHandler(e -> onRxError(e));
    }

    @Override
    public List<Class<? extends BaseTask>> getDependencies() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 62531, new Class[0], List.class);
        if (patchProxyResult.isSupported) {
            return (List) patchProxyResult.result;
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(MainProcessInitTask.class);
        return arrayList;
    }
}
