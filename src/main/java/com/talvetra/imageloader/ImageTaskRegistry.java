/*
 * Lazily created singleton that keeps pending loads in a map keyed by image tag. Registering an
 * existing tag replaces the earlier request, and unregistering an unknown tag does nothing.
 */
package com.talvetra.imageloader;

import java.util.HashMap;
import java.util.Map;

public class ImageTaskRegistry {
    private static ImageTaskRegistry instance;
    private Map<String, PendingLoad> pendingRequests = new HashMap<>();

    public static ImageTaskRegistry getInstance() {
        if (instance == null) {
            synchronized (ImageTaskRegistry.class) {
                if (instance == null) {
                    instance = new ImageTaskRegistry();
                }
            }
        }
        return instance;
    }

    /** 添加请求到注册表 */
    public void register(String imageTag, PendingLoad request) {
        pendingRequests.put(imageTag, request);
    }

    /** 从注册表移除请求 */
    public void unregister(String imageTag) {
        pendingRequests.remove(imageTag);
    }

}
