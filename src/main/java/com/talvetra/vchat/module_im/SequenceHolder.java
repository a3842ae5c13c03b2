/*
 * Holds one process-wide int sequence that any caller can read or overwrite through static
 * accessors. It starts at 0 and has no locking or range check.
 */
package com.talvetra.vchat.module_im;

import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class SequenceHolder {

    public static ChangeQuickRedirect changeQuickRedirect;
    public static final SequenceHolder instance = new SequenceHolder();
    private static int sequence;

    private SequenceHolder() {}

    public static final int getSequence() {
        return sequence;
    }

    public static final void setSequence(int i) {
        sequence = i;
    }
}
