/*
 * Event exposing a PaidUserOnlineNotify object as its single public read-only property.
 */
package com.talvetra.vchat.app.common.event

import com.talvetra.vchat.app.common.api.response.PaidUserOnlineNotify
import com.talvetra.vchat.framework.event.BaseEvent

class PaidUserOnlineEvent(val paidUserOnlineNotify: PaidUserOnlineNotify) : BaseEvent()
