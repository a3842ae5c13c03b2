/*
 * Abstract subscriber whose event type is SelectedOptionFilter; subclasses provide the handling.
 */
package com.talvetra.vchat.match.listener;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.match.event.SelectedOptionFilter;

import kotlin.Metadata;

@Metadata
public abstract class ExitListener extends EventSubscriber<SelectedOptionFilter> {
}
