package com.talvetra.vchat.framework;

import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

/**
 * Process-wide holder for the framework config; the state is static, so every use shares it.
 */
@Metadata
public final class AppConfigHolder {

    public static ChangeQuickRedirect changeQuickRedirect;
    public static final AppConfigHolder instance = new AppConfigHolder();
    private static boolean initialized;

    private static FrameworkConfig config;

    private AppConfigHolder() {
        //Block Constructor.
    }


    /**
     * Return if application initialized.
     */
    public final boolean isInitialized() {
        // Nothing shown here sets this flag, so it stays false unless another class sets it.
        return initialized;
    }

    /**
     * Save the framework config.
     */
    public final void setConfig(FrameworkConfig config) {
        // Must be called before FrameworkInitializer.initialize, or that call does nothing.
        AppConfigHolder.config = config;
    }

    /**
     * Get the framework config, null until {@link #setConfig} is called.
     */
    public final FrameworkConfig getConfig() {
        return config;
    }

}
