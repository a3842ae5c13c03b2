/*
 * Binds EventSubscriber to RoomIdEvent, so subclasses handle that event without restating the
 * generic parameter.
 */
package com.talvetra.vchat.module_room.blinddate.presenter2;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.module_room.blinddate.model.RoomIdEvent;

import kotlin.Metadata;

@Metadata
public abstract class RoomIdEventHandler extends EventSubscriber<RoomIdEvent> {}
