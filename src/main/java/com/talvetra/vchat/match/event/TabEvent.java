/*
 * Event carrying an immutable tab index, set once in the constructor. The value is passed on
 * without any range check.
 */
package com.talvetra.vchat.match.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class TabEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final int tabIndex;

    public TabEvent(final int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public final int getTabIndex() {
        return this.tabIndex;
    }
}
