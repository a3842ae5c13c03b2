package com.talvetra.vchat.module_group.api.response

import com.talvetra.vchat.module_group.entity.GroupProfileMemberInfo
import java.io.Serializable

/**
 * 群成员的列表数据返回bean
 */
data class GroupProfileMemberResponse(
    val result:List<GroupProfileMemberInfo>?
):Serializable
