/*
 * Event carrying one AcceptAnswerInfo, set by the constructor and returned by getInfo; no member
 * writes the field afterwards, and null is accepted.
 */
package com.talvetra.vchat.module_im.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.module_im.entity.AcceptAnswerInfo;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class AcceptAnswerEvent extends BaseEvent {

    public static ChangeQuickRedirect changeQuickRedirect;
    private AcceptAnswerInfo info;

    public AcceptAnswerEvent(AcceptAnswerInfo info) {
        this.info = info;
    }

    public final AcceptAnswerInfo getInfo() {
        return info;
    }

}
