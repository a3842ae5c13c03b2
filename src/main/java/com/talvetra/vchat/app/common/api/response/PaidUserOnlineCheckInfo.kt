package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

/**
 *@function 付费用户在线校验结果
 */
data class PaidUserOnlineCheckInfo (
        // 跳转指令
        var goTo: String?
) :  Serializable {

}
