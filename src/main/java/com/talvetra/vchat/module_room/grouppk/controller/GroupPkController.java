/*
 * A final event type with no members of its own beyond BaseEvent.
 */
package com.talvetra.vchat.module_room.grouppk.controller;

import com.talvetra.vchat.framework.event.BaseEvent;

import kotlin.Metadata;

@Metadata
public final class GroupPkController extends BaseEvent {
}
