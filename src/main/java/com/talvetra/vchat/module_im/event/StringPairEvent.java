/*
 * Immutable event carrying two strings, first and second, in constructor order. Both fields are
 * final and are returned by getFirst and getSecond, so swapping the arguments at a call site swaps
 * the values with no error.
 */
package com.talvetra.vchat.module_im.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class StringPairEvent extends BaseEvent {

    public static ChangeQuickRedirect changeQuickRedirect;
    private final String first;
    private final String second;

    public StringPairEvent(String first,
                           String second) {
        this.first = first;
        this.second = second;
    }

    public final String getFirst() {
        return first;
    }

    public final String getSecond() {
        return second;
    }

}
