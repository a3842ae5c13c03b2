/*
 * Mutable tip text and picture fields; only tipsButtonDesc is non-null.
 */
package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

data class SettingItemTipInfo(
    var tipsTitle: String?,
    var tipsDetailPic: String?,
    var tipsContentDesc: String?,
    var tipsButtonDesc: String
) : Serializable
