/*
 * Carries an enabled flag plus optional text, ratio, label and extra values as a BaseEvent.
 */
package com.talvetra.vchat.app.common.event

import com.talvetra.vchat.framework.event.BaseEvent

class ConfigEvent(
    val enabled: Boolean,
    val text: String? = "",
    val ratio: Float? = 0.0f,
    val label: String? = "",
    val extra: String? = ""
): BaseEvent()
