package com.talvetra.imageloader;

// 缓存 Key 生成器
public interface CacheKeyGenerator {
    /**
     * Keys from the default generator in ImageLoaderConfig ignore variantId and equal the URI.
     */
    String generateKey(String originalUri, int variantId);
}
