package com.kwai.koom.base;

import android.app.Application;

import kotlin.jvm.functions.Function0;

/**
 * Stand-in for KOOM's common monitor config (KOOM is on no registry): holds the application, the
 * version name supplier, and whether this SDK level is one the monitor supports.
 */
public final class CommonConfig {
    private final Application application;
    private final Function0<String> versionNameInvoker;
    private final boolean sdkVersionMatch;

    private CommonConfig(Builder builder) {
        this.application = builder.application;
        this.versionNameInvoker = builder.versionNameInvoker;
        this.sdkVersionMatch = builder.sdkVersionMatch;
    }

    public Application getApplication() {
        return application;
    }

    public String getVersionName() {
        return versionNameInvoker == null ? "" : versionNameInvoker.invoke();
    }

    public boolean getSdkVersionMatch() {
        return sdkVersionMatch;
    }

    public static final class Builder {
        private Application application;
        private Function0<String> versionNameInvoker;
        private boolean sdkVersionMatch;

        public Builder setApplication(Application application) {
            this.application = application;
            return this;
        }

        public Builder setVersionNameInvoker(Function0<String> versionNameInvoker) {
            this.versionNameInvoker = versionNameInvoker;
            return this;
        }

        public Builder setSdkVersionMatch(boolean sdkVersionMatch) {
            this.sdkVersionMatch = sdkVersionMatch;
            return this;
        }

        public CommonConfig build() {
            return new CommonConfig(this);
        }
    }
}
