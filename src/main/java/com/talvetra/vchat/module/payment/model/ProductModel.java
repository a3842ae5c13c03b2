/*
 * BaseEvent subclass carrying one PayProductTag, read through getTag; the class declares no setter
 * or constructor for the tag.
 */
package com.talvetra.vchat.module.payment.model;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.module.payment.entity.PayProductTag;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class ProductModel extends BaseEvent {

    public static ChangeQuickRedirect changeQuickRedirect;

    private PayProductTag tag;

    public final PayProductTag getTag() {
        return this.tag;
    }

}
