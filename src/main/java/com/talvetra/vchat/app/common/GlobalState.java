/*
 * Holds process-wide static values: an int state set through setState, plus a counter and a class
 * reference exposed as plain public fields.
 */
package com.talvetra.vchat.app.common;

import com.meituan.robust.ChangeQuickRedirect;

public class GlobalState {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static int counter;
    public static int state;
    public static Class holderClass;

    public static void setState(int i2) {
        state = i2;
    }

}
