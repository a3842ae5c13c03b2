/*
 * Abstract subscriber base that fixes the event type to UserEvent.
 */
package com.talvetra.vchat.module_room_template_base.event;

import com.talvetra.vchat.framework.event.EventSubscriber;

import kotlin.Metadata;

@Metadata
public abstract class ValueArgsHolder extends EventSubscriber<UserEvent> {
}
