/*
 * Event holding a nullable name that subscribers read through getName; the class has no
 * constructor argument or setter that assigns it.
 */
package com.talvetra.vchat.module_profile.event;

import com.talvetra.vchat.framework.event.BaseEvent;

import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

import org.jetbrains.annotations.Nullable;

@Metadata
public final class ProfileData extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Nullable
    private String name;

    @Nullable
    public final String getName() {
        return this.name;
    }


}
