/*
 * Event with no payload; it is a BaseEvent subtype whose only content is its type.
 */
package com.talvetra.vchat.match.event;

import com.talvetra.vchat.framework.event.BaseEvent;

import kotlin.Metadata;

@Metadata
public final class StopEvent extends BaseEvent {
}
