/*
 * Callback reporting whether an operation succeeded, along with a string message.
 */
package com.talvetra.vchat.module_im.presenter;

import kotlin.Metadata;

@Metadata
public interface ImResultCallback {
    void onResult(boolean success, String message);
}
