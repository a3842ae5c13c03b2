/*
 * Event carrying nullable type and examid strings; data-class equality compares both values.
 */
package com.talvetra.vchat.app.common.event

import com.talvetra.vchat.framework.event.BaseEvent

data class AnswerResultNotificationEvent(var type: String?, private var examid: String?) : BaseEvent()
