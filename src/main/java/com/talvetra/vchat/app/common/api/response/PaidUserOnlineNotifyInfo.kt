package com.talvetra.vchat.app.common.api.response

import java.io.Serializable

/**
 *@function 在线用户通知信息
 */
data class PaidUserOnlineNotifyInfo (
        var paidUserOnlineNotify: PaidUserOnlineNotify?
) :  Serializable {

}
