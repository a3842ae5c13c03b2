/*
 * Field-less connect event; subscribers react to its type alone.
 */
package com.talvetra.vchat.roomlink.event;

import com.talvetra.vchat.framework.event.BaseEvent;

import kotlin.Metadata;

@Metadata
public final class ConnectEvent extends BaseEvent {
}
