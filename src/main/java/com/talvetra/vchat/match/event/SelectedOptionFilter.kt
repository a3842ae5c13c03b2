/*
 * Event wrapping one selected-option string, kept private to the class.
 */
package com.talvetra.vchat.match.event

import com.talvetra.vchat.framework.event.BaseEvent

class SelectedOptionFilter(private val selectedOption: String) : BaseEvent()
