/*
 * Fetches a group's member list from the group chat API, passing the group id and query type
 * through unchanged and running the call with Dispatchers.IO.
 */
package com.talvetra.vchat.module_im.repository

import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.mvvm.withContextSafeResult
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.module_group.api.response.GroupProfileMemberResponse
import com.talvetra.vchat.module_group.api.service.GroupChatApi
import kotlinx.coroutines.Dispatchers

class AtChatGroupMemberRepository : MvvmKt() {

    /**
     * Built from ServiceLocator only on first access, so no service exists until
     * getGroupMemberList is first called.
     */
    private val groupMemberApi by lazy {
        ServiceLocator.instance.createDefaultService(GroupChatApi::class.java)
    }


    suspend fun getGroupMemberList(groupId: String, queryType: String) = withContextSafeResult(Dispatchers.IO) {
        // The explicit function type sets the reference's expected type, so it resolves to the
        // getGroupMembers that takes two Strings and returns
        // VchatResponse<GroupProfileMemberResponse>.
        val getGroupMembers: suspend (String, String) -> VchatResponse<GroupProfileMemberResponse> = groupMemberApi::getGroupMembers
        getGroupMembers(groupId, queryType)
    }
}
