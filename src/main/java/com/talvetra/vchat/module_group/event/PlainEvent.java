/*
 * Event with no fields, so its class alone is what subscribers react to.
 */
package com.talvetra.vchat.module_group.event;

import kotlin.Metadata;

import com.talvetra.vchat.framework.event.BaseEvent;

@Metadata
public final class PlainEvent extends BaseEvent {
}
