/*
 * Binds EventSubscriber to BlindDateEvent, so subclasses handle that event without restating the
 * generic parameter.
 */
package com.talvetra.vchat.module_room.blinddate.presenter2;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.module_room.blinddate.model.BlindDateEvent;

import kotlin.Metadata;

@Metadata
public abstract class BlindDateEventHandler extends EventSubscriber<BlindDateEvent> {}
