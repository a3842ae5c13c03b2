/*
 * Exposes the group and family profile requests as coroutine-backed calls for the UI. Each public
 * method starts work through launchData and calls the same-named method on the repository from
 * createModel. It then posts the response payload into its own LiveData holder. On error it posts
 * null to that same holder, so each holder carries both outcomes. The methods share no state
 * beyond these holders and need no call order, but the UI must observe the matching holder to see
 * a result.
 */
package com.talvetra.vchat.module_im.group.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.talvetra.vchat.bb.common.base.mvvm.BaseViewModel
import com.talvetra.vchat.bb.common.base.mvvm.launchData
import com.talvetra.vchat.bb.common.group.api.response.GroupOtherInfoResponse
import com.talvetra.vchat.bb.common.group.api.response.GroupProfileResponse
import com.talvetra.vchat.module_group.api.response.GroupProfileMemberResponse
import com.talvetra.vchat.module_group.entity.FamliyRoleConfig
import com.talvetra.vchat.module_group.entity.GroupJoinLimit
import com.talvetra.vchat.module_im.group.repository.GroupProfileRepository
import kotlinx.coroutines.Job

class GroupProfileViewModel(application: Application) : BaseViewModel<GroupProfileRepository>(application) {


    //群详情
    val groupProfileData: MutableLiveData<GroupProfileResponse> by lazy { MutableLiveData<GroupProfileResponse>() }

    //群成员信息
    val groupMemberListData: MutableLiveData<GroupProfileMemberResponse> by lazy { MutableLiveData<GroupProfileMemberResponse>() }

    //申请入群
    val joinApplyData: MutableLiveData<Any> by lazy { MutableLiveData<Any>() }

    //设置职位
    val roleSetData: MutableLiveData<Any> by lazy { MutableLiveData<Any>() }

    /**
     * Fed only by removeGroupMemberList; typed Any, so observers learn only that a reply arrived,
     * with null also being what the error branch posts.
     */
    val memberRemoveData: MutableLiveData<Any> by lazy { MutableLiveData<Any>() }

    val joinLimitSetData: MutableLiveData<Any> by lazy { MutableLiveData<Any>() }

    val familyRoleConfigData: MutableLiveData<FamliyRoleConfig> by lazy { MutableLiveData<FamliyRoleConfig>() }

    /**
     * Holds the current join limit read by getJoinGroupLimit; setJoinGroupLimit reports into
     * joinLimitSetData instead, so this value is not refreshed by a set call.
     */
    val joinGroupLimitData: MutableLiveData<GroupJoinLimit> by lazy { MutableLiveData<GroupJoinLimit>() }

    val joinFamilyLimitSetData: MutableLiveData<Any> by lazy { MutableLiveData<Any>() }

    val groupOtherInfoData: MutableLiveData<GroupOtherInfoResponse> by lazy { MutableLiveData<GroupOtherInfoResponse>() }


    /**
     * Returns a new repository on each call; how often the base class calls it is decided there.
     */
    override fun createModel(): GroupProfileRepository {
        return GroupProfileRepository()
    }

    /**
     * 获取群详情
     */
    fun getGroupProfile(groupId: String, delayTime: Long = 0): Job {
        // Returns the Job so the caller can cancel the request, for example when a newer load for
        // another group replaces it.
        return launchData {
            // delayTime is passed through unchanged, so getGroupProfile("g1") forwards 0 and
            // applies no delay of its own.
            model.getGroupProfile(groupId, delayTime).apply {
                onSuccess {
                    with(groupProfileData) {
                        // postValue may be called off the main thread; if two values are posted
                        // before the main thread runs, observers see only the later one.
                        postValue(it.data)
                    }
                }
                onError {
                    with(groupProfileData) {
                        // Null marks failure here, so observers must null-check before reading
                        // group fields.
                        postValue(null)
                    }
                }
            }
        }
    }

    /**
     * 获取群成员列表
     */
    fun getGroupMemberList(groupId: String, queryType: String): Job {
        return launchData {
            // queryType is forwarded as given, with no check of its value in this class.
            model.getGroupMemberList(groupId, queryType).apply {
                onSuccess {
                    with(groupMemberListData) {
                        postValue(it.data)
                    }
                }
                onError {
                    with(groupMemberListData) {
                        postValue(null)
                    }
                }
            }
        }
    }

    /**
     * 移除群成员
     */
    fun removeGroupMemberList(groupId: String, remoteIds: String): Job {
        return launchData {
            // remoteIds is a single string; any joining of several ids must be done by the caller.
            model.removeGroupMemberList(groupId, remoteIds).apply {
                onSuccess {
                    with(memberRemoveData) {
                        postValue(it.data)
                    }
                }
                onError {
                    with(memberRemoveData) {
                        postValue(null)
                    }
                }
            }
        }
    }

    /**
     * 申请入群
     */
    fun groupApplyJoin(groupId: String, source: String, remoteId: String): Job {
        return launchData {
            // source and remoteId are forwarded untouched; the outcome lands in joinApplyData
            // only.
            model.groupApplyJoin(groupId, source, remoteId).apply {
                onSuccess {
                    with(joinApplyData) {
                        postValue(it.data)
                    }
                }
                onError {
                    with(joinApplyData) {
                        postValue(null)
                    }
                }
            }
        }
    }

    /**
     * 设置职位
     */
    fun setFamliyRole(groupId: String, role2code: String): Job {
        return launchData {
            // role2code goes to the repository as-is; a failed call posts null to roleSetData
            // rather than throwing to the caller.
            model.setFamliyRole(groupId, role2code).apply {
                onSuccess {
                    with(roleSetData) {
                        postValue(it.data)
                    }
                }
                onError {
                    with(roleSetData) {
                        postValue(null)
                    }
                }
            }
        }
    }

    fun getRoleConfig(groupId: String): Job {
        return launchData {
            // Role configuration is loaded per group, so a screen switching groups should call
            // this again to replace familyRoleConfigData.
            model.getRoleConfig(groupId).apply {
                onSuccess {
                    with(familyRoleConfigData) {
                        postValue(it.data)
                    }
                }
                onError {
                    with(familyRoleConfigData) {
                        postValue(null)
                    }
                }
            }
        }
    }

    fun getJoinGroupLimit(groupId: String): Job {
        return launchData {
            model.getJoinGroupLimit(groupId).apply {
                onSuccess {
                    with(joinGroupLimitData) {
                        postValue(it.data)
                    }
                }
                onError {
                    with(joinGroupLimitData) {
                        postValue(null)
                    }
                }
            }
        }
    }

    fun setJoinGroupLimit(groupId: String, wealthLevel: Int, sex: String): Job {
        return launchData {
            // wealthLevel and sex are not range-checked here; whatever the caller passes reaches
            // the repository.
            model.setJoinGroupLimit(groupId, wealthLevel, sex).apply {
                onSuccess {
                    with(joinLimitSetData) {
                        postValue(it.data)
                    }
                }
                onError {
                    with(joinLimitSetData) {
                        postValue(null)
                    }
                }
            }
        }
    }

    fun setJoinFamilyLimit(groupId: String, wealthLevel: Int): Job {
        return launchData {
            // Sets only a wealth level, and reports into joinFamilyLimitSetData, separate from
            // joinLimitSetData, so group-limit observers are not triggered.
            model.setJoinFamilyLimit(groupId, wealthLevel).apply {
                onSuccess {
                    with(joinFamilyLimitSetData) {
                        postValue(it.data)
                    }
                }
                onError {
                    with(joinFamilyLimitSetData) {
                        postValue(null)
                    }
                }
            }
        }
    }

    fun getGroupOtherInfo(groupId: String):Job{
        return launchData {
            // Same pattern as the other loaders: the payload goes to groupOtherInfoData on
            // success, or null on error.
            model.getGroupOtherInfo(groupId).apply {
                onSuccess {
                    with(groupOtherInfoData) {
                        postValue(it.data)
                    }
                }
                onError {
                    with(groupOtherInfoData) {
                        postValue(null)
                    }
                }
            }
        }
    }
}
