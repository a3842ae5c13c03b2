package com.talvetra.imageloader;

/**
 * 注册到 ImageTaskRegistry 的待处理加载
 */
public interface PendingLoad {
}
