/*
 * Abstract subscriber fixed to ProfileTagList events; it declares no members of its own.
 */
package com.talvetra.vchat.module_profile.base;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.module_profile.event.ProfileTagList;

import kotlin.Metadata;

@Metadata
public abstract class ProfileTagListBase extends EventSubscriber<ProfileTagList> {
}
