/*
 * Abstract subscriber fixed to UserProfileResponseEvent, so subclasses only handle that event
 * type.
 */
package com.talvetra.vchat.module_profile.base;

import com.talvetra.vchat.app.common.event.UserProfileResponseEvent;
import com.talvetra.vchat.framework.event.EventSubscriber;

import kotlin.Metadata;

@Metadata
public abstract class ProfileRefreshBase extends EventSubscriber<UserProfileResponseEvent> {
}
