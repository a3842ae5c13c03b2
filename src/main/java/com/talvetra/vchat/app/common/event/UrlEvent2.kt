/*
 * Event holding a non-null url in a private, mutable property.
 */
package com.talvetra.vchat.app.common.event

import com.talvetra.vchat.framework.event.BaseEvent

class UrlEvent2(private var url: String) : BaseEvent()
