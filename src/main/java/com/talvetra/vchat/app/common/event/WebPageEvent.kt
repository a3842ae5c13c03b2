/*
 * Event carrying a non-null url string that can be reassigned.
 */
package com.talvetra.vchat.app.common.event

import com.talvetra.vchat.framework.event.BaseEvent

class WebPageEvent(var url: String) : BaseEvent()
