package com.talvetra.mls.wrapper;

import android.content.Context;

import com.talvetra.mls.adapter.app.DepInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native Lua engine is not rebuilt): a script bundle to load: the url a page
 * asked for, the local directory or entry file it was found in, the context it runs in, whether
 * this load is a retry, flags telling where it came from, extras handed to the script and the
 * shared widgets it depends on.
 */
public class ScriptBundle {
    private final String url;
    private final String localPath;
    private Context context;
    private boolean retry;
    private int flags;
    private final Map<String, Object> extras = new HashMap<>();
    private DepInfo depInfo;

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

    public void addFlag(int flag) {
        flags |= flag;
    }

    public int getFlags() {
        return flags;
    }

    public void putExtras(Map<String, ?> values) {
        extras.putAll(values);
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public DepInfo getDepInfo() {
        return depInfo;
    }

    public void setDepInfo(DepInfo depInfo) {
        this.depInfo = depInfo;
    }

    /** The bundle's folder: the local path, or the folder of the entry file it names. */
    public String getBasePath() {
        if (localPath == null) {
            return null;
        }
        File file = new File(localPath);
        return file.isDirectory() ? localPath : file.getParent();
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
            bundle.flags = from.flags;
            bundle.extras.putAll(from.extras);
            bundle.depInfo = from.depInfo;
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
