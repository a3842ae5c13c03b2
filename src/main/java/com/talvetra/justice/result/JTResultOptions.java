/*
 * Result detail options with codes 0, 1, 2 and 4; each non-zero code is a separate bit.
 */
package com.talvetra.justice.result;

import com.meituan.robust.ChangeQuickRedirect;

public enum JTResultOptions {
    Default(0),
    BusinessDetail(1),
    DebugBusinessDetail(2),
    FacesDetail(4);
    
    public static ChangeQuickRedirect changeQuickRedirect;
    private final int value;

    private JTResultOptions(int i) {
        this.value = i;
    }

    public int getValue() {
        return this.value;
    }
}
