/*
 * Event carrying a boxed Integer rather than an int, so the value may be null and getValue can
 * return null; callers that unbox it must check first.
 */
package com.talvetra.vchat.module_im.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class IntegerEvent extends BaseEvent {

    public static ChangeQuickRedirect changeQuickRedirect;
    private Integer value;

    public IntegerEvent(Integer value) {
        this.value = value;
    }

    public final Integer getValue() {
        return value;
    }

}
