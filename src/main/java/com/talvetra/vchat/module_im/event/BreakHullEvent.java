/*
 * Event wrapping one BreakHullResponse, passed to the constructor and kept in a private field for
 * the life of the event.
 */
package com.talvetra.vchat.module_im.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.module_im.api.response.BreakHullResponse;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class BreakHullEvent extends BaseEvent {

    public static ChangeQuickRedirect changeQuickRedirect;
    private BreakHullResponse response;

    public BreakHullEvent(BreakHullResponse response) {
        this.response = response;
    }

}
