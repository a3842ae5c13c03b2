/*
 * Keeps a single process-wide realTimeRequest flag behind the one INSTANCE, read and written
 * through its getter and setter.
 */
package com.talvetra.vchat.magic;

import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class MagicConstance {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final MagicConstance INSTANCE = new MagicConstance();
    /**
     * Static, so every caller shares one value, which stays false until setRealTimeRequest changes
     * it.
     */
    private static boolean realTimeRequest;

    private MagicConstance() {
    }

    public final boolean getRealTimeRequest() {
        return realTimeRequest;
    }

    public final void setRealTimeRequest(boolean realTimeRequest) {
        MagicConstance.realTimeRequest = realTimeRequest;
    }
}
