/*
 * Abstract subscriber bound to the app-common GroupIdEvent, a different class from the
 * module-level GroupIdEvent.
 */
package com.talvetra.vchat.module_group.listener;

import com.talvetra.vchat.app.common.event.GroupIdEvent;

import kotlin.Metadata;

import com.talvetra.vchat.framework.event.EventSubscriber;

@Metadata
public abstract class RoomEventListener extends EventSubscriber<GroupIdEvent> {
}
