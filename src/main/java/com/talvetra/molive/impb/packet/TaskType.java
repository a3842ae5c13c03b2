/*
 * Four plain enum constants naming task categories, with no fields or behavior attached.
 */
package com.talvetra.molive.impb.packet;

import com.meituan.robust.ChangeQuickRedirect;

public enum TaskType {
    Succession,
    SuccessionLongtime,
    AsyncExpress,
    FinesseExpress;
    
    public static ChangeQuickRedirect changeQuickRedirect;
}
