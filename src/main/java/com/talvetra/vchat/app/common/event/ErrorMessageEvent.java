/*
 * Event carrying an error message string that is final after construction; getMessage returns
 * exactly what was passed in, null or empty included.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class ErrorMessageEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final String message;

    public ErrorMessageEvent(String stringParam) {
        message = stringParam;
    }

    public final String getMessage() {
        return message;
    }
}
