/*
 * Abstract subscriber fixed to ProfileLoading events; it declares no members of its own.
 */
package com.talvetra.vchat.module_profile.base;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.module_profile.event.ProfileLoading;

import kotlin.Metadata;

@Metadata
public abstract class ProfileLoadingBase extends EventSubscriber<ProfileLoading> {

}
