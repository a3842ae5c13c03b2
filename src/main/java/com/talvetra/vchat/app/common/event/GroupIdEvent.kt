/*
 * Event wrapping one non-null group id, kept private inside the class.
 */
package com.talvetra.vchat.app.common.event

import com.talvetra.vchat.framework.event.BaseEvent

class GroupIdEvent(private val groupId: String) : BaseEvent()
