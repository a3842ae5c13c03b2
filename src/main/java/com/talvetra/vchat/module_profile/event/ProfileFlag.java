/*
 * Event carrying a single boolean that is set once in the constructor and kept in a final field.
 */
package com.talvetra.vchat.module_profile.event;

import com.talvetra.vchat.framework.event.BaseEvent;

import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

@Metadata
public final class ProfileFlag extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final boolean flag;

    public ProfileFlag(boolean flag) {
        this.flag = flag;
    }
}
