/*
 * Holds image-loader settings built through a nested builder: callers chain setters on Builder,
 * build fills defaults for the file suffix and cache key generator, and the private constructor
 * then copies the builder's values into package-private fields. Same-package code can read those
 * fields directly, and some also have getters.
 */
package com.talvetra.imageloader;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

// 配置类
public class ImageLoaderConfig {
    Context context;
    int threadPoolSize;
    int memoryCacheSize;
    File diskCacheDir;
    String fileSuffix;
    CacheKeyGenerator keyGenerator;
    int tagKeyId;
    int placeholderRes;
    int extraValue;
    int fallbackSize;

    /**
     * Only Builder.build calls this, so every instance has passed through applyDefaults.
     * useDiskCache is not copied, and Builder has no setter for extraValue or keyGenerator, so
     * extraValue stays 0 and the key generator is always the default one.
     */
    private ImageLoaderConfig(Builder builder) {
        this.context = builder.context;
        this.memoryCacheSize = builder.memoryCacheSize;
        this.threadPoolSize = builder.threadPoolSize;
        this.tagKeyId = builder.tagKeyId;
        this.placeholderRes = builder.placeholderRes;
        this.extraValue = builder.extraValue;
        this.fallbackSize = builder.fallbackSize;
        this.fileSuffix = builder.fileSuffix;
        this.diskCacheDir = builder.diskCacheDir;
        this.keyGenerator = builder.keyGenerator;
    }

    // 构建者模式
    public static class Builder {
        Context context;
        int memoryCacheSize;
        File diskCacheDir;
        String fileSuffix;
        CacheKeyGenerator keyGenerator;
        boolean useDiskCache;
        int tagKeyId;
        int placeholderRes;
        int extraValue;
        int fallbackSize;
        int threadPoolSize;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setMemoryCacheSize(int memoryCacheSize) {
            this.memoryCacheSize = memoryCacheSize;
            return this;
        }

        public Builder setThreadPoolSize(int threadPoolSize) {
            this.threadPoolSize = threadPoolSize;
            return this;
        }

        public Builder setTagKeyId(int tagKeyId) {
            this.tagKeyId = tagKeyId;
            return this;
        }

        public Builder setPlaceholderRes(int placeholderRes) {
            this.placeholderRes = placeholderRes;
            return this;
        }

        public Builder setFallbackSize(int fallbackSize) {
            this.fallbackSize = fallbackSize;
            return this;
        }

        public Builder setFileSuffix(String fileSuffix) {
            this.fileSuffix = fileSuffix;
            return this;
        }

        public Builder setUseDiskCache(boolean useDiskCache) {
            this.useDiskCache = useDiskCache;
            return this;
        }

        public Builder setDiskCacheDir(File diskCacheDir) {
            this.diskCacheDir = diskCacheDir;
            return this;
        }


        /**
         * Defaults are applied before construction so the copied config never holds an empty
         * suffix or a null key generator.
         */
        public ImageLoaderConfig build() {
            applyDefaults();
            return new ImageLoaderConfig(this);
        }

        private void applyDefaults() {
            // TextUtils.isEmpty treats both null and "" as empty, so either falls back to ".jpg_".
            if (TextUtils.isEmpty(fileSuffix)){
                fileSuffix = ".jpg_";
            }
            if (keyGenerator == null) {
                // The fallback generator returns originalUri unchanged and ignores variantId, so
                // variants of one URI share a key: for example, ("a.png", 1) and ("a.png", 2) both
                // give "a.png".
                keyGenerator = new CacheKeyGenerator() {
                    @Override
                    public String generateKey(String originalUri, int variantId) {
                        return originalUri;
                    }
                };
            }
        }
    }

    public CacheKeyGenerator getKeyGenerator() {
        return keyGenerator;
    }


    public int getPlaceholderRes() {
        return placeholderRes;
    }

    public int getTagKeyId() {
        return tagKeyId;
    }

    public int getExtraValue() {
        return extraValue;
    }

    public Context getContext() {
        return context;
    }
}
