/*
 * Abstract base for classes that receive AccountRequest events through EventSubscriber; it
 * declares nothing of its own.
 */
package com.meldatra.login.api.net;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.meldatra.login.api.event.AccountRequest;

import kotlin.Metadata;

@Metadata
public abstract class NetModel extends EventSubscriber<AccountRequest> {
}
