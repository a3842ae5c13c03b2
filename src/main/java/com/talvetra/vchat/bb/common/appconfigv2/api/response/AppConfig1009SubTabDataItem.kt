/*
 * Pairs a sub-tab code with its name; both may be null.
 */
package com.talvetra.vchat.bb.common.appconfigv2.api.response

import java.io.Serializable

data class AppConfig1009SubTabDataItem(val subCode: String?,
                                       val subName: String?): Serializable
