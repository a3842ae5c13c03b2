/*
 * Abstract subscriber fixed to ProfileEmpty events; it declares no members of its own.
 */
package com.talvetra.vchat.module_profile.base;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.module_profile.event.ProfileEmpty;

import kotlin.Metadata;

@Metadata
public abstract class ProfileEmptyBase extends EventSubscriber<ProfileEmpty> {
}
