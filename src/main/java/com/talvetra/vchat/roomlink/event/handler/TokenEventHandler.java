/*
 * Abstract EventSubscriber base typed to TokenEvent; subclasses read the token via getToken.
 */
package com.talvetra.vchat.roomlink.event.handler;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.talvetra.vchat.roomlink.event.TokenEvent;

import kotlin.Metadata;

@Metadata
public abstract class TokenEventHandler extends EventSubscriber<TokenEvent> {
}
