/*
 * Abstract subscriber bound to the module's own GroupIdEvent, a different class from the
 * app-common GroupIdEvent.
 */
package com.talvetra.vchat.module_group.listener;

import kotlin.Metadata;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.module_group.event.GroupIdEvent;

@Metadata
public abstract class ModeEventListener extends EventSubscriber<GroupIdEvent> {
}
