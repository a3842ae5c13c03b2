/*
 * Singleton that makes sure a shared application context exists before third-party calls. It also
 * forwards activity results to the QQ manager, so a pending QQ flow can report cancellation.
 * LoginDispatcher calls ensureInitialized before any login, because QqManager reads
 * ActivityTracker's context when it is built.
 */
package com.talvetra.thridparty;

import android.content.Context;
import android.content.Intent;

import com.talvetra.thridparty.qq.QqManager;
import com.talvetra.vchat.framework.AppEnvironment;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import kotlin.Metadata;

/**
 * 分享/授权
 */

@Metadata
public final class ThirdPartySdk {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final ThirdPartySdk instance = new ThirdPartySdk();

    private ThirdPartySdk() {
    }

    /**
     * 确认初始化
     */
    public final void ensureInitialized() {
        try {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13161, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            // Falls back to the environment context only when none is set. If that is also null,
            // initialization fails with an exception.
            if (ActivityTracker.INSTANCE.getAppContext() == null) {
                ActivityTracker.INSTANCE.setAppContext((Context) AppEnvironment.INSTANCE.getContext());
                if (ActivityTracker.INSTANCE.getAppContext() == null) {
                    throw new Exception("third party not init");
                }
            }
        } catch (Throwable throwable) {
            // Whatever is thrown, including from PatchProxy, leaves with its original type even
            // though this method declares no checked exception.
            throw rethrow(throwable);
        }
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data, CancelCallback cancelCallback) {
        if (PatchProxy.proxy(new Object[]{new Integer(requestCode), new Integer(resultCode), data, cancelCallback}, this, changeQuickRedirect, false, 13162, new Class[]{Integer.TYPE, Integer.TYPE, Intent.class, CancelCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // With no callback, the result is never passed to the QQ SDK.
        if (cancelCallback == null) {
            return;
        }
        QqManager.getInstance().onActivityResult(requestCode, resultCode, data, cancelCallback);
    }

    // 不声明受检异常，原样抛出
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so a checked exception passes through without a
        // throws clause. The return type only lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
