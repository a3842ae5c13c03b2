/*
 * Payload-free event whose type alone signals subscribers such as ProfileLoadingBase.
 */
package com.talvetra.vchat.module_profile.event;

import com.talvetra.vchat.framework.event.BaseEvent;

import kotlin.Metadata;

@Metadata
public final class ProfileLoading extends BaseEvent {
}
