/*
 * One entry of StrikeBackResponse.lists, carrying a nullable user profile, description text and
 * button text.
 */
package com.talvetra.vchat.module_room.api.response

import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import java.io.Serializable

data class StrikeBackInfo(
    //头像信息
    val user: BaseProfileNoCompanionResponse.Profile?,
    //收到本次投票信息的文案
    val desc: String?,
    //标签的信息
    val button: String?,
) : Serializable
