/*
 * Abstract base for classes that receive LoginStateEvent through EventSubscriber; it adds no
 * members.
 */
package com.meldatra.login.viewmodel2;

import com.talvetra.vchat.framework.event.EventSubscriber;
import com.meldatra.login.event.LoginStateEvent;

import kotlin.Metadata;

@Metadata
public abstract class BaseLoginViewModel extends EventSubscriber<LoginStateEvent> {
}
