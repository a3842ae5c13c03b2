/*
 * Abstract subscriber fixed to ProfileLogin events; it declares no members of its own.
 */
package com.talvetra.vchat.module_profile.base;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.module_profile.event.ProfileLogin;

import kotlin.Metadata;

@Metadata
public abstract class ProfileLoginBase extends EventSubscriber<ProfileLogin> {
}
