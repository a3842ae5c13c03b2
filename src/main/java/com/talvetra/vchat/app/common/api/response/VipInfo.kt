/*
 * Bundles VIP membership details and icon data, either possibly null, into one response.
 */
package com.talvetra.vchat.app.common.api.response

import com.talvetra.vchat.bb.common.entity.VipIconBean
import java.io.Serializable

data class VipInfo(
    var vipMemberResp: VipMemberInfo?,
    val vipIconResp: VipIconBean?,
) : Serializable
