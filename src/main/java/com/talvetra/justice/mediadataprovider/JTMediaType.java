/*
 * Media kinds, each carrying a fixed integer code from 0 for DEFAULT to 4 for VIDEO, returned by
 * getValue.
 */
package com.talvetra.justice.mediadataprovider;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * 类型
 */
public enum JTMediaType {
    DEFAULT(0),
    IMAGE(1),
    ANIMATION(2),
    AUDIO(3),
    VIDEO(4);
    
    public static ChangeQuickRedirect changeQuickRedirect;
    private final int value;

    private JTMediaType(int i) {
        this.value = i;
    }

    public int getValue() {
        return this.value;
    }
}
