/*
 * Abstract subscriber base bound to IndexEvent; subclasses supply the handling for that event
 * type.
 */
package com.talvetra.vchat.module_group.listener;

import kotlin.Metadata;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.module_group.event.IndexEvent;

@Metadata
public abstract class IndexEventListener extends EventSubscriber<IndexEvent> {
}
