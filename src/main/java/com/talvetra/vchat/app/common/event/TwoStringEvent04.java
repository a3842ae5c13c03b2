/*
 * Event carrying two Strings, first and second, read back through matching getters.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class TwoStringEvent04 extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Neither field is final, yet only the constructor assigns them.
     */
    private String first;
    private String second;

    /**
     * Both parameters are String, so argument order cannot be checked by the compiler.
     */
    public TwoStringEvent04(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }
}
