package com.talvetra.mls.wrapper;

import android.content.Context;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native Lua engine is not rebuilt): a script bundle to load: the url a page
 * asked for, the local directory it was found in, the context it runs in, and whether this load is
 * a retry.
 */
public class ScriptBundle {
    private final String url;
    private final String localPath;
    private Context context;
    private boolean retry;

    public ScriptBundle(String url, String localPath) {
        this.url = url;
        this.localPath = localPath;
    }

    public String getUrl() {
        return url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public boolean isRetry() {
        return retry;
    }

    public Builder toBuilder() {
        return new Builder(this);
    }

    /** A copy of a bundle with some settings changed. */
    public static class Builder {
        private final ScriptBundle bundle;

        Builder(ScriptBundle from) {
            bundle = new ScriptBundle(from.url, from.localPath);
            bundle.context = from.context;
            bundle.retry = from.retry;
        }

        public Builder retry(boolean retry) {
            bundle.retry = retry;
            return this;
        }

        public ScriptBundle build() {
            return bundle;
        }
    }
}
