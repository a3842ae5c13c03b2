/*
 * Hands one value of type T to the caller through onResult.
 */
package com.talvetra.vchat.app.common.base;

import kotlin.Metadata;

@Metadata
public interface ResultCallback<T> {
    void onResult(T t);
}
