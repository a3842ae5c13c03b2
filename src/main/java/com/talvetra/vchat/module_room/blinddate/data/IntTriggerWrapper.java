/*
 * IntTrigger that passes each int to a replaceable delegate, so callers keep one object while
 * setDelegate swaps or clears the real receiver.
 */
package com.talvetra.vchat.module_room.blinddate.data;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import kotlin.Metadata;

@Metadata
public final class IntTriggerWrapper extends IntTrigger {

    public static ChangeQuickRedirect changeQuickRedirect;
    private IntTrigger delegate;

    public IntTriggerWrapper(IntTrigger delegate) {
        this.delegate = delegate;
    }

    public final void setDelegate(IntTrigger delegate) {
        this.delegate = delegate;
    }

    @Override
    public void accept(int data) {
        // The int is boxed only for the Robust patch hook; a supported patch replaces the
        // forwarding below.
        if (PatchProxy.proxy(new Object[]{new Integer(data)}, this, changeQuickRedirect, false, 46340, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Copied to a local before the null check; with no delegate, the value is dropped.
        IntTrigger current = delegate;
        if (current != null) {
            current.accept(data);
        }
    }
}
