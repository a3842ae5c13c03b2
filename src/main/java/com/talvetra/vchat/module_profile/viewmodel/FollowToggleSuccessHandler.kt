/*
 * Applies the outcome of a follow toggle request in one of two modes, chosen by which secondary
 * constructor built the handler. invoke sends profile-mode handlers to invokeForProfile and
 * otherwise uses the parent view model with remoteId. Both paths tag the response data with the
 * other user's id, store the follow count through EventConfig.setFirstText before posting
 * EventConfig(0), pass a relation (defaulting to "none") to blockUser, post a relation event, and,
 * when the other user is the room owner, update the room relation and post a room event. Each path
 * ends by posting to its own view model's LiveData.
 */
package com.talvetra.vchat.module_profile.viewmodel

import android.text.TextUtils
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse
import com.talvetra.vchat.app.common.event.EventConfig
import com.talvetra.vchat.app.common.event.RoomMemberRelationChangedEvent
import com.talvetra.vchat.app.common.event.TwoStringEvent02
import com.talvetra.vchat.app.common.event.TwoStringEvent03
import com.talvetra.vchat.app.common.event.UserRelationChangedEvent
import com.talvetra.vchat.bb.common.request.FollowToggleRequest
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.event.EventBusUtil
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * 关注切换结果的处理
 */
class FollowToggleSuccessHandler private constructor(
    private val viewModel: HomeProfileParentViewModel?,
    private val remoteId: String?,
    private val request: FollowToggleRequest?,
    private val profileViewModel: HomeProfileViewModel?
) : (VchatResponse<FollowToggleResponse>) -> Unit {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Parent mode: remoteId identifies the other user and is stamped onto the response data.
     */
    constructor(viewModel: HomeProfileParentViewModel, remoteId: String?) : this(viewModel, remoteId, null, null)

    /**
     * Profile mode: the other user's id comes from request.remoteid.
     */
    constructor(request: FollowToggleRequest, viewModel: HomeProfileViewModel) : this(null, null, request, viewModel)

    override fun invoke(response: VchatResponse<FollowToggleResponse>) {
        if (PatchProxy.proxy(arrayOf<Any>(response), this, changeQuickRedirect, false, 41571,
                arrayOf<Class<*>>(VchatResponse::class.java), Void.TYPE).isSupported) {
            return
        }
        // Both fields are set only by the profile constructor, so this test selects profile mode;
        // the parent path below uses a smart-cast local so the rest works with a non-null view
        // model.
        if (request != null && profileViewModel != null) {
            invokeForProfile(response, request, profileViewModel)
            return
        }
        val viewModel = viewModel ?: return
        // Statistics are reported only on success, while the steps below still run for a failed
        // response that carries data.
        if (response.isOk) {
            viewModel.reportFollowStat(response)
        }
        val data = response.data
        if (data != null) {
            data.userId = remoteId
            // The count is stored before EventConfig(0) is posted, so it is already in place when
            // the event goes out.
            EventConfig.setFirstText(data.follow_count)
            EventBusUtil.postEvent(EventConfig(0))
            // 未返回关系时按 "none" 处理
            val relation = response.data?.relation ?: "none"
            ServiceManager.vchatUserHelperService?.blockUser(remoteId, relation)
            EventBusUtil.postEvent(TwoStringEvent02(remoteId, relation))
            // Comparing with true treats a missing service like a non-owner, leaving the room
            // relation untouched.
            if (ServiceManager.roomMembersHelperService?.isOwnerId(remoteId) == true) {
                ServiceManager.roomMembersHelperService?.setSelfRelation(relation)
                EventBusUtil.postEvent(TwoStringEvent03(remoteId, relation))
            }
        }
        // Posted even when data is null, so observers still get a value to react to.
        viewModel.followToggleData.postValue(response.data)
    }

    /**
     * Profile-mode counterpart of invoke: same count and relation updates keyed on
     * request.remoteid, with its own null and emptiness guards, posting the whole response instead
     * of its data.
     */
    private fun invokeForProfile(response: VchatResponse<FollowToggleResponse>, request: FollowToggleRequest,
                                 viewModel: HomeProfileViewModel) {
        // Tag the response with the user it belongs to
        response.data?.userId = request.remoteid

        // logFollowToggle gets both the request and the response, and only for successful calls.
        if (response.isOk) {
            viewModel.logFollowToggle(request, response)
        }

        if (response.data != null) {
            EventConfig.setFirstText(response.data!!.follow_count)
            EventBusUtil.postEvent(EventConfig(0))
        }

        // Skipped for a null or empty remoteid, but runs even when data is null, in which case
        // blockUser receives "none".
        if (!TextUtils.isEmpty(request.remoteid)) {
            var relation = "none"
            if (response.data != null && !TextUtils.isEmpty(response.data!!.relation)) {
                relation = response.data!!.relation!!
            }

            if (ServiceManager.vchatUserHelperService != null) {
                ServiceManager.vchatUserHelperService!!
                    .blockUser(request.remoteid, relation)
            }

            // The event carries the raw relation, which may be null or empty, not the "none"
            // fallback given to blockUser.
            EventBusUtil.postEvent(
                UserRelationChangedEvent(request.remoteid, response.data?.relation)
            )
        }

        // Unlike the parent path, the room-owner update here also requires a successful response.
        if (response.isOk && response.data != null && ServiceManager.roomMembersHelperService != null) {
            val isOwner = ServiceManager.roomMembersHelperService!!
                .isOwnerId(request.remoteid)
            if (isOwner) {
                val followRelation = response.data!!.relation
                ServiceManager.roomMembersHelperService!!
                    .setSelfRelation(followRelation)
                EventBusUtil.postEvent(
                    RoomMemberRelationChangedEvent(
                        request.remoteid,
                        followRelation
                    )
                )
            }
        }

        // The full response is posted, so observers can check isOk and not only the data.
        viewModel.getRemoveFollowLiveData().postValue(response)
    }
}
