/*
 * Event wrapping one VchatGroupInfo that is set once in the constructor. The value sits in a
 * private final field, and the class declares no getter for it.
 */
package com.talvetra.vchat.module_group.event;

import com.talvetra.vchat.bb.common.group.entity.VchatGroupInfo;
import com.meituan.robust.ChangeQuickRedirect;

import kotlin.Metadata;

import com.talvetra.vchat.framework.event.BaseEvent;

@Metadata
public final class GroupInfoEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final VchatGroupInfo groupInfo;
    public GroupInfoEvent(VchatGroupInfo groupInfo){
        this.groupInfo = groupInfo;
    }
}
