/*
 * Serializable text segment whose goto, text and colour values are all optional and mutable.
 */
package com.talvetra.vchat.module_im.entity

import java.io.Serializable

data class VchatVoiceNoticeBean(var goto: String? = null, var text: String? = null, var colour: String? = null) :
    Serializable
