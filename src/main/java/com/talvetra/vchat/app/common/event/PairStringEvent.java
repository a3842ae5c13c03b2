/*
 * Event carrying two ordered strings, first and second, both final and set in one constructor
 * call. The class gives neither slot a meaning, so sender and receiver must agree on what each one
 * holds.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

/* 
 * 携带两个字符串的事件
 * */
public final class PairStringEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;

    private final String first;

    private final String second;

    public PairStringEvent(String stringParam1, String stringParam2) {
        first = stringParam1;
        second = stringParam2;
    }

    public final String getFirst() {
        return first;
    }

    public final String getSecond() {
        return second;
    }
}
