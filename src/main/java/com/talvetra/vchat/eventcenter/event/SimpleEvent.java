/*
 * Event type with no payload; its class alone tells subscribers apart.
 */
package com.talvetra.vchat.eventcenter.event;

import com.talvetra.vchat.framework.event.BaseEvent;

import kotlin.Metadata;

@Metadata
public final class SimpleEvent extends BaseEvent {
}
