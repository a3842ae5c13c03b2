package com.talvetra.vchat.bb.common.appconfigv2.api.response

import java.io.Serializable

//HomeSwitch
data class AppConfig1002Data(
    val homeSwitch: Boolean = true,
    val topicSwitch: Boolean = true,   //话题模块开关
    val accompanySwitch: Boolean = true    //陪伴模块开关
) : Serializable
