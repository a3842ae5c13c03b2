/*
 * Named toast positions, each holding the matching android.view.Gravity constant; for example,
 * BOTTOM.getValue() returns Gravity.BOTTOM.
 */
package com.talvetra.vchat.framework.entity;

import android.view.Gravity;

import com.meituan.robust.ChangeQuickRedirect;

public enum ToastGravityType {
    CENTER(Gravity.CENTER),
    BOTTOM(Gravity.BOTTOM),
    TOP(Gravity.TOP),
    LEFT(Gravity.LEFT),
    RIGHT(Gravity.RIGHT);
    public static ChangeQuickRedirect changeQuickRedirect;

    ToastGravityType(int value) {
        this.value = value;
    }

    private int value;

    public int getValue() {
        return value;
    }
}
