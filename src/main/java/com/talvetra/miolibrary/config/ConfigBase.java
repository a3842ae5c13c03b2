/*
 * Holds an Application and an enabled flag behind final accessors shared by every subclass; the
 * Application stays null and the flag false until their setters run.
 */
package com.talvetra.miolibrary.config;

import android.app.Application;

import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public abstract class ConfigBase {
    public static ChangeQuickRedirect changeQuickRedirect;

    private Application application;
    private boolean enabled;

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setApplication(Application application) {
        this.application = application;
    }

    public final Application getApplication() {
        return application;
    }
}
