package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

/**
 * The line a QA message or answer shows for one side of the conversation in the session list.
 */
data class SessionText(var session_text: String? = null) : Serializable
