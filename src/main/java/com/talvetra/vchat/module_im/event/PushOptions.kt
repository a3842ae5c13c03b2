/*
 * Event holding an optional push title and subtitle, plus a count that defaults to zero.
 */
package com.talvetra.vchat.module_im.event

import com.talvetra.vchat.framework.event.BaseEvent

class PushOptions(
    val title: String? = null,
    val subtitle: String? = null,
    val count: Int = 0
) : BaseEvent()
