/*
 * Abstract subscriber whose event type is SexGameFilter; subclasses provide the handling.
 */
package com.talvetra.vchat.match.listener;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.match.event.SexGameFilter;

import kotlin.Metadata;

@Metadata
public abstract class ReloadListener extends EventSubscriber<SexGameFilter> {
}
