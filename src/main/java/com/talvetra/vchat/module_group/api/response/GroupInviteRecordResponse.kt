package com.talvetra.vchat.module_group.api.response

import java.io.Serializable

/**
 * 获取邀请记录 返回bean
 */

data class GroupInviteRecordResponse(
        val inviteRecord:List<String>?//邀请说明
):Serializable
