/*
 * Event holding an int code and a content string. Content is final while code is not, but nothing
 * in this class writes code after construction, so both keep their constructor values.
 */
package com.talvetra.vchat.module_im.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class IntStringPairEvent extends BaseEvent {

    public static ChangeQuickRedirect changeQuickRedirect;
    private int code;
    private final String content;

    public IntStringPairEvent(int code, String content) {
        this.code = code;
        this.content = content;
    }

    public final int getCode() {
        return code;
    }

    public final String getContent() {
        return content;
    }

}
