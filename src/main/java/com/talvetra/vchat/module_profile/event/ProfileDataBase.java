/*
 * Abstract subscriber base bound to ProfileData events, adding no members.
 */
package com.talvetra.vchat.module_profile.event;

import com.talvetra.vchat.framework.event.EventSubscriber;

import kotlin.Metadata;

@Metadata
public abstract class ProfileDataBase extends EventSubscriber<ProfileData> {
}
