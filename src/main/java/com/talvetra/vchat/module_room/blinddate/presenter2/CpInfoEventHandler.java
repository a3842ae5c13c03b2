/*
 * Binds EventSubscriber to CpInfoEvent, so subclasses handle that event without restating the
 * generic parameter.
 */
package com.talvetra.vchat.module_room.blinddate.presenter2;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.module_room.blinddate.model.CpInfoEvent;

import kotlin.Metadata;

@Metadata
public abstract class CpInfoEventHandler extends EventSubscriber<CpInfoEvent> {}
