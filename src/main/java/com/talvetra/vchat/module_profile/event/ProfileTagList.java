/*
 * Event carrying an enabled flag and a nullable list of tag strings, both set by the constructor.
 */
package com.talvetra.vchat.module_profile.event;

import com.talvetra.vchat.framework.event.BaseEvent;

import com.meituan.robust.ChangeQuickRedirect;

import java.util.List;

import kotlin.Metadata;

import org.jetbrains.annotations.Nullable;

@Metadata
public final class ProfileTagList extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private boolean enabled;
    @Nullable
    private List<String> tags;

    public ProfileTagList(boolean enabled, @Nullable List<String> tags) {
        this.enabled = enabled;
        // The list reference is stored as given, without a copy or a null check, so later changes
        // the caller makes to that list show through here.
        this.tags = tags;
    }
}
