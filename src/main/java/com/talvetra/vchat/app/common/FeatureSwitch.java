package com.talvetra.vchat.app.common;

import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class FeatureSwitch {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final FeatureSwitch INSTANCE = new FeatureSwitch();

    private FeatureSwitch() {
    }

    /**
     * Always returns false, so every caller gating on this takes the disabled path.
     */
    public final boolean isFeatureEnabled() {
        return false;
    }
}
