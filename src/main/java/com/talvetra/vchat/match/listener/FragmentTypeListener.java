/*
 * Abstract subscriber whose event type is FragmentTypeEvent; subclasses provide the handling.
 */
package com.talvetra.vchat.match.listener;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.match.event.FragmentTypeEvent;

import kotlin.Metadata;

@Metadata
public abstract class FragmentTypeListener extends EventSubscriber<FragmentTypeEvent> {
}
