/*
 * Event object carrying one integer code, which ServerEventPoster posts on the EventBus for
 * subscribers to read.
 */
package com.talvetra.molive.impb.event;

import com.meituan.robust.ChangeQuickRedirect;

public class CodeEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private int code;

    public CodeEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
