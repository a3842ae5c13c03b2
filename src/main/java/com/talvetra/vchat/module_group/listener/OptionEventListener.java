/*
 * Abstract subscriber base bound to GroupInfoEvent2; subclasses supply the handling for that event
 * type.
 */
package com.talvetra.vchat.module_group.listener;

import kotlin.Metadata;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.module_group.event.GroupInfoEvent2;

@Metadata
public abstract class OptionEventListener extends EventSubscriber<GroupInfoEvent2> {
}
