/*
 * Event type with no fields; subscribers can tell it apart only by type.
 */
package com.talvetra.vchat.module_im.event;

import com.talvetra.vchat.framework.event.BaseEvent;

import kotlin.Metadata;

@Metadata
public final class NoDataEvent extends BaseEvent {
}
