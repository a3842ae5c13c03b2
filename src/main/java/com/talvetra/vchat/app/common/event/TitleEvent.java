/*
 * Event carrying a title string in a final field, set once by the constructor and read back
 * through getTitle.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class TitleEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final String title;

    public TitleEvent(String stringParam) {
        title = stringParam;
    }

    public final String getTitle() {
        return title;
    }
}
