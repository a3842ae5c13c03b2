/*
 * Callback that reports through one boolean whether a close succeeded.
 */
package com.talvetra.vchat.bb.common.dialog2;

/**
 * 关闭结果回调
 */
public interface CloseResultListener {
    void closeResult(boolean success);
}
