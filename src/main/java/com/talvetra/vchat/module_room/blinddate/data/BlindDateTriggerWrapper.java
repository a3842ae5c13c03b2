/*
 * BlindDateTrigger that forwards execute to a replaceable delegate, so callers keep one object
 * while setDelegate swaps or clears the real action.
 */
package com.talvetra.vchat.module_room.blinddate.data;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import kotlin.Metadata;

@Metadata
public final class BlindDateTriggerWrapper extends BlindDateTrigger {

    public static ChangeQuickRedirect changeQuickRedirect;
    private BlindDateTrigger delegate;

    public BlindDateTriggerWrapper(BlindDateTrigger delegate) {
        this.delegate = delegate;
    }

    public final void setDelegate(BlindDateTrigger delegate) {
        this.delegate = delegate;
    }

    @Override
    public void execute() {
        // When a Robust hot patch in changeQuickRedirect handles this method, isSupported is true
        // and the body below is skipped.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 46324, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Reads the field once into a local so the null check and the call see the same object; a
        // null delegate makes execute do nothing.
        BlindDateTrigger current = delegate;
        if (current != null) {
            current.execute();
        }
    }
}
