/*
 * Mirrors the main tone fields: name, integer percent and colour string.
 */
package com.talvetra.vchat.bb.common.entity

import java.io.Serializable

data class VoiceIdentityMinorTones(val name: String?, val percent: Int, val colour: String?)  :
    Serializable
