/*
 * Event pairing a private, non-null remoteId with a mutable msg string.
 */
package com.talvetra.vchat.app.common.event

import com.talvetra.vchat.framework.event.BaseEvent

class RemoteMessageEvent(private var remoteId: String, var msg: String) : BaseEvent()
