/*
 * Wraps a byte array whose package-private field only same-package code can assign.
 */
package com.core.glcore.support;

public class BytesHolder {
    byte[] data;

    public byte[] getData() {
        return data;
    }
}
