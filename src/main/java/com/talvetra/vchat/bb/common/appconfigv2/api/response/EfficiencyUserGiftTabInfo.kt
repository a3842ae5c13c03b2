package com.talvetra.vchat.bb.common.appconfigv2.api.response

import java.io.Serializable

/**
 * 用户礼物tab
 */
data class EfficiencyUserGiftTabInfo(val tabName: String, val tabType: String) : Serializable
