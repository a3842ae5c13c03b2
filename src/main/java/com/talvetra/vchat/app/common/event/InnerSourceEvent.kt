/*
 * Event carrying a non-null innerSource string that can be reassigned.
 */
package com.talvetra.vchat.app.common.event

import com.talvetra.vchat.framework.event.BaseEvent

class InnerSourceEvent(var innerSource: String) : BaseEvent()
