/*
 * Holds one config record: user and inviter ids, source and sub-source, and first-in, back and
 * default tab codes, each paired with a goto string, plus a pop code.
 */
package com.talvetra.vchat.bb.common.appconfigv2.api.response

import java.io.Serializable

/**
 * tabCode is the only var, and it is nullable, so it can be changed or cleared after construction
 * while every other field stays fixed.
 */
data class AppConfig1008Data(val userId: String?,
                             val inviterId: String?,
                             val source: String?,
                             val subSource: String?,
                             val firstInTab: Int,
                             val firstInTabGoto: String?,
                             val backTab: Int,
                             val backTabGoto: String?,
                             val defaultTab: Int,
                             val defaultTabGoto: String?,
                             val popCode: Int,
                             var tabCode: Int?): Serializable {


}
