/*
 * Reconnect event with no fields; the type alone signals it.
 */
package com.talvetra.vchat.roomlink.event;

import com.talvetra.vchat.framework.event.BaseEvent;

import kotlin.Metadata;

@Metadata
public final class ReconnectEvent extends BaseEvent {
}
