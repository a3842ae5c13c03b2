/*
 * Describes one tab by code and name, with an optional list of sub-tab entries.
 */
package com.talvetra.vchat.bb.common.appconfigv2.api.response

import java.io.Serializable

data class AppConfig1009DataItem(val tabCode: String?,
                                 val tabName: String?,
                                 val subList: List<AppConfig1009SubTabDataItem>?): Serializable
