/*
 * Abstract subscriber fixed to MyDecorateSelectEvent, despite the item in its name, adding no
 * members.
 */
package com.talvetra.vchat.module_profile.base;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.module_profile.event.MyDecorateSelectEvent;

import kotlin.Metadata;

@Metadata
public abstract class ProfileItemBase extends EventSubscriber<MyDecorateSelectEvent> {
}
