/*
 * Abstract subscriber whose event type is TabEvent; subclasses provide the handling.
 */
package com.talvetra.vchat.match.listener;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.match.event.TabEvent;

import kotlin.Metadata;

@Metadata
public abstract class TabListener extends EventSubscriber<TabEvent> {
}
