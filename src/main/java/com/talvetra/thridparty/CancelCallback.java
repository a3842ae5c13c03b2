/*
 * Single-method callback fired when a third-party flow reports cancellation.
 */
package com.talvetra.thridparty;

import kotlin.Metadata;

/**
 * 取消回调
 */

@Metadata
public interface CancelCallback {
    void onCancel();
}
