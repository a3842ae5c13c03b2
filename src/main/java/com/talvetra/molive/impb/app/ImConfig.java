/*
 * Holds two static integer settings that both start at 2; resetLevel puts level back to that
 * starting value.
 */
package com.talvetra.molive.impb.app;

import com.meituan.robust.ChangeQuickRedirect;

public class ImConfig {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static int mode = 2;
    private static int level = 2;

    public static void resetLevel() {
        level = 2;
    }
}
