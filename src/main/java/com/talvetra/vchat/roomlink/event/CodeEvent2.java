/*
 * Event carrying an optional Integer code fixed at construction; the code may be null, so
 * subscribers must null-check before unboxing.
 */
package com.talvetra.vchat.roomlink.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class CodeEvent2 extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final Integer code;

    public CodeEvent2(Integer code) {
        this.code = code;
    }

    public final Integer getCode() {
        return this.code;
    }
}
