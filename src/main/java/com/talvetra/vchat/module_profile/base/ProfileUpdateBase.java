/*
 * Abstract subscriber fixed to EventConfig events; it declares no members of its own.
 */
package com.talvetra.vchat.module_profile.base;

import com.talvetra.vchat.app.common.event.EventConfig;
import com.talvetra.vchat.framework.event.EventSubscriber;

import kotlin.Metadata;

@Metadata
public abstract class ProfileUpdateBase extends EventSubscriber<EventConfig> {
}
