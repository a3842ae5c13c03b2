/*
 * Abstract subscriber base bound to AnonymousAlias events; subclasses supply the handling.
 */
package com.talvetra.vchat.module_im.anonymous;

import com.talvetra.vchat.framework.event.EventSubscriber;

import kotlin.Metadata;

@Metadata
public abstract class AnonymousAliasBase extends EventSubscriber<AnonymousAlias> {
}
