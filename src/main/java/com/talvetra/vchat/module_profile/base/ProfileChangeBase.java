/*
 * Abstract subscriber fixed to ProfileChangeEvent, so subclasses only handle that event type.
 */
package com.talvetra.vchat.module_profile.base;

import com.talvetra.vchat.app.common.event.ProfileChangeEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

import kotlin.Metadata;

@Metadata
public abstract class ProfileChangeBase extends EventSubscriber<ProfileChangeEvent> {
}
