/*
 * Abstract callback that takes one int; IntTriggerWrapper forwards to one.
 */
package com.talvetra.vchat.module_room.blinddate.data;

import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public abstract class IntTrigger {

    public static ChangeQuickRedirect changeQuickRedirect;
    public abstract void accept(int i);
}
