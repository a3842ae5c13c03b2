package com.talvetra.vchat.module_room.grouppk.controller;

import com.talvetra.vchat.framework.event.EventSubscriber;

import kotlin.Metadata;

/**
 * Subclasses receive only GroupPkController events.
 */
@Metadata
public abstract class BaseGroupPkController extends EventSubscriber<GroupPkController> {
}
