/*
 * Immutable event holding a List of strings; the final field keeps the caller's list reference, so
 * later changes to that list show through getList.
 */
package com.talvetra.vchat.module_im.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

import java.util.List;

import kotlin.Metadata;

@Metadata
public final class StringListEvent extends BaseEvent {

    public static ChangeQuickRedirect changeQuickRedirect;
    private final List<String> list;

    public StringListEvent(List<String> list) {
        this.list = list;
    }

    public final List<String> getList() {
        return list;
    }

}
