/*
 * Exposes group-chat network operations (profile, members, removal, quitting, joining, family
 * roles, join limits, extra info) as suspend functions over one lazily created GroupChatApi. Each
 * method hands its single API call to withContextSafeResult on Dispatchers.IO, which produces the
 * ResponseResult the caller receives. The methods share no state besides the api instance and need
 * no particular call order.
 */
package com.talvetra.vchat.module_im.group.repository

import com.talvetra.vchat.bb.common.base.mvvm.MvvmKt
import com.talvetra.vchat.bb.common.base.mvvm.ResponseResult
import com.talvetra.vchat.bb.common.base.mvvm.withContextSafeResult
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.group.api.response.GroupOtherInfoResponse
import com.talvetra.vchat.bb.common.group.api.response.GroupProfileResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.module_group.api.response.GroupProfileMemberResponse
import com.talvetra.vchat.module_group.api.service.GroupChatApi
import com.talvetra.vchat.module_group.entity.FamliyRoleConfig
import com.talvetra.vchat.module_group.entity.GroupJoinLimit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay

class GroupProfileRepository : MvvmKt() {

  /**
   * Built on the first call of any method and reused afterwards; Kotlin's default lazy is
   * synchronized, so concurrent first calls still create one service.
   */
  private val api: GroupChatApi by lazy {
    ServiceLocator.instance.createDefaultService(GroupChatApi::class.java)
  }

  // 获取群信息
  suspend fun getGroupProfile(groupId: String, delayTime: Long): ResponseResult<VchatResponse<GroupProfileResponse>> =
    withContextSafeResult(Dispatchers.IO) {
      // Waits delayTime milliseconds before requesting, e.g. 500 holds the request for half a
      // second; zero or negative skips the wait. The wait runs inside the IO block and is
      // cancelled with the caller.
      if (delayTime > 0L) delay(delayTime)
      // The explicit suspend type makes the reference resolve only to a getGroupInfo taking one
      // String and returning this response type; invoking it matches api.getGroupInfo(groupId).
      val getGroupInfo: suspend (String) -> VchatResponse<GroupProfileResponse> = api::getGroupInfo
      getGroupInfo(groupId)
    }

  // 群成员
  suspend fun getGroupMemberList(groupId: String, queryType: String): ResponseResult<VchatResponse<GroupProfileMemberResponse>> =
    withContextSafeResult(Dispatchers.IO) {
      val getGroupMembers: suspend (String, String) -> VchatResponse<GroupProfileMemberResponse> = api::getGroupMembers
      // queryType is forwarded unchanged; its allowed values are decided by the API.
      getGroupMembers(groupId, queryType)
    }

  // 踢成员
  suspend fun removeGroupMemberList(groupId: String, remoteIds: String): ResponseResult<VchatResponse<Any>> =
    withContextSafeResult(Dispatchers.IO) {
      // remoteIds is sent as one String, so any joining of several ids happens in the caller.
      val forceQuitMembers: suspend (String, String) -> VchatResponse<Any> = api::forceQuitMembers
      forceQuitMembers(groupId, remoteIds)
    }


  // 群成员退群
  suspend fun quitGroup(groupId: String): ResponseResult<VchatResponse<Any>> =
    withContextSafeResult(Dispatchers.IO) {
      val quitGroup: suspend (String) -> VchatResponse<Any> = api::quitGroup
      // This calls the local value declared above, not the enclosing quitGroup method, because the
      // local scope is resolved first; there is no recursion.
      quitGroup(groupId)
    }


  // 群成员申请入群
  suspend fun groupApplyJoin(groupId: String, source: String, remoteId: String): ResponseResult<VchatResponse<Any>> =
      withContextSafeResult(Dispatchers.IO) { api.applyJoinGroup(groupId, source, remoteId) }

  // 设置成员家族角色
  suspend fun setFamliyRole(groupId: String, role2code: String): ResponseResult<VchatResponse<Any>> =
    withContextSafeResult(Dispatchers.IO) { api.setFamilyRole(groupId, role2code) }

  //获取家族角色配置
  suspend fun getRoleConfig(groupId: String): ResponseResult<VchatResponse<FamliyRoleConfig>> =
    withContextSafeResult(Dispatchers.IO) { api.getFamilyRoleConfig(groupId) }

  //获取入群限制
  suspend fun getJoinGroupLimit(groupId: String): ResponseResult<VchatResponse<GroupJoinLimit>> =
    withContextSafeResult(Dispatchers.IO) { api.getJoinLimit(groupId) }

  //设置入群限制
  suspend fun setJoinGroupLimit(groupId: String,wealthLevel:Int,sex:String): ResponseResult<VchatResponse<Any>> =
    withContextSafeResult(Dispatchers.IO) { api.updateJoinSetting(groupId,wealthLevel,sex) }

  //设置家族
  suspend fun setJoinFamilyLimit(groupId: String,wealthLevel:Int): ResponseResult<VchatResponse<Any>> =
    withContextSafeResult(Dispatchers.IO) { api.updateGroupInfo(groupId,wealthLevel) }


  //获取群其他信息
  suspend fun getGroupOtherInfo(groupId: String): ResponseResult<VchatResponse<GroupOtherInfoResponse>> =
    withContextSafeResult(Dispatchers.IO) { api.getGroupOtherInfo(groupId) }


}
