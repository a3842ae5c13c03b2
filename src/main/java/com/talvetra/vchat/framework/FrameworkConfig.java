/*
 * Carries framework settings: enabled defaults to true, the preferences name to "vchat_sp", which
 * FrameworkInitializer reads.
 */
package com.talvetra.vchat.framework;

import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

/**
 * @see AppConfigHolder
 */
@Metadata
public final class FrameworkConfig {

    public static ChangeQuickRedirect changeQuickRedirect;
    private boolean enabled = true;
    private String spName = "vchat_sp";


    public final String getSpName() {
        return this.spName;
    }

}
