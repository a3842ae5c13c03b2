/*
 * Data-class event with nullable userId and bid; equality compares both values.
 */
package com.talvetra.vchat.app.common.event

import com.talvetra.vchat.framework.event.BaseEvent

data class RelationsShowGiftPanelEvent(var userId: String?, var bid: String?) : BaseEvent()
