/*
 * Event wrapping a list of TextArrInfo entries passed to the constructor; the list reference is
 * stored directly, so the caller's list is the one kept.
 */
package com.talvetra.vchat.module_im.event;

import com.talvetra.vchat.bb.common.entity.TextArrInfo;
import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

import java.util.List;

import kotlin.Metadata;

@Metadata
public final class TextArrEvent extends BaseEvent {

    public static ChangeQuickRedirect changeQuickRedirect;
    private List<TextArrInfo> texts;

    public TextArrEvent(List<TextArrInfo> texts) {
        this.texts = texts;
    }

}
