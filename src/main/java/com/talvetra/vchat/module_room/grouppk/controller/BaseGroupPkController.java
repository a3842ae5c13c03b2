package com.talvetra.vchat.module_room.grouppk.controller;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.module_room.grouppk.event.GroupPkEvent;

import kotlin.Metadata;

/**
 * Subclasses receive only GroupPkEvent, which the group PK controller posts once its stage info is asked.
 */
@Metadata
public abstract class BaseGroupPkController extends EventSubscriber<GroupPkEvent> {
}
