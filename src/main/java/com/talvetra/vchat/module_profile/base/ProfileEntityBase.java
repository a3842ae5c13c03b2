/*
 * Abstract subscriber fixed to DecorateCenterSelectEvent, despite the entity in its name, adding
 * no members.
 */
package com.talvetra.vchat.module_profile.base;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.module_profile.event.DecorateCenterSelectEvent;

import kotlin.Metadata;

@Metadata
public abstract class ProfileEntityBase extends EventSubscriber<DecorateCenterSelectEvent> {
}
