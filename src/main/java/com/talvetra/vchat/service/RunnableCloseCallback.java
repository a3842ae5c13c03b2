/*
 * Turns a dialog's boolean close result into one of two Runnables: true runs onConfirm and false
 * runs onCancel. A null Runnable for the chosen branch is skipped, and
 * ImRoomLinkServiceImpl.linkRoom creates this callback.
 */
package com.talvetra.vchat.service;

import com.talvetra.vchat.bb.common.dialog2.CloseResultListener;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import kotlin.Metadata;

@Metadata
public final class RunnableCloseCallback implements CloseResultListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Both Runnables are fixed at construction and may be null. At most one of them runs per
     * closeResult call.
     */
    final Runnable onConfirm;
    final Runnable onCancel;
    
    @java.lang.Override()
    public void closeResult(boolean isConfirm) {
        // The boolean is packed as Byte 1 or 0 for the proxy's argument array. A supporting patch
        // replaces the whole branch below.
        if (PatchProxy.proxy(new Object[]{new Byte(isConfirm ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false,
                62117, new Class[]{boolean.class}, void.class).isSupported) {
            return;
        }
        if (isConfirm) {
            Runnable runnable = onConfirm;
            if (runnable != null) {
                runnable.run();
            }
        } else {
            Runnable runnable = onCancel;
            if (runnable != null) {
                runnable.run();
            }
        }
    }
    
    /**
     * The package-private constructor stores the pair as given, without any null checks.
     */
    RunnableCloseCallback(Runnable onConfirm, Runnable onCancel) {
        super();
        this.onConfirm = onConfirm;
        this.onCancel = onCancel;
    }
}
