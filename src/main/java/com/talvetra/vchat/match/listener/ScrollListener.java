/*
 * Abstract subscriber whose event type is IndexOption; subclasses provide the handling.
 */
package com.talvetra.vchat.match.listener;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.match.event.IndexOption;

import kotlin.Metadata;

@Metadata
public abstract class ScrollListener extends EventSubscriber<IndexOption> {
}
