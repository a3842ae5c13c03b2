package com.talvetra.mls.config;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the MLN Lua runtime (com.talvetra.mls, the vendor's Lua UI framework; not served by
 * any registry, its native engine is not rebuilt): the folders of the Lua runtime (home, root, image, cache and resource folders). The one set
 * last on the runtime is the one getInstance gives.
 */
public class MLSConfig {
    private static MLSConfig instance;

    public final File homeDir;
    public final File rootDir;
    public final File imageDir;
    public final File cacheDir;
    public final File resourceDir;

    private MLSConfig(Builder builder) {
        homeDir = new File(builder.homeDir);
        rootDir = new File(builder.rootDir);
        imageDir = new File(builder.imageDir);
        cacheDir = new File(builder.cacheDir);
        resourceDir = new File(builder.resourceDir);
    }

    public static MLSConfig getInstance() {
        return instance;
    }

    public static void setInstance(MLSConfig config) {
        instance = config;
    }

    public File getCacheDir() {
        return cacheDir;
    }

    public static class Builder {
        private final String base;
        private String homeDir;
        private String rootDir;
        private String imageDir;
        private String cacheDir;
        private String resourceDir;

        public Builder(Context context) {
            base = context.getFilesDir().getAbsolutePath();
            homeDir = rootDir = imageDir = cacheDir = resourceDir = base;
        }

        public Builder setHomeDir(String dir) {
            homeDir = dir;
            return this;
        }

        public Builder setRootDir(String dir) {
            rootDir = dir;
            return this;
        }

        public Builder setImageDir(String dir) {
            imageDir = dir;
            return this;
        }

        public Builder setCacheDir(String dir) {
            cacheDir = dir;
            return this;
        }

        public Builder setResourceDir(String dir) {
            resourceDir = dir;
            return this;
        }

        public MLSConfig build() {
            return new MLSConfig(this);
        }
    }
}
