package com.talvetra.vchat.module_profile.viewmodel

import android.text.TextUtils
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse
import com.talvetra.vchat.app.common.event.EventConfig
import com.talvetra.vchat.app.common.event.RoomMemberRelationChangedEvent
import com.talvetra.vchat.app.common.event.UserRelationChangedEvent
import com.talvetra.vchat.bb.common.request.FollowToggleRequest
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.event.EventBusUtil

class FollowToggleSuccessHandler(
    private val request: FollowToggleRequest,
    private val viewModel: HomeProfileViewModel
) : ((VchatResponse<FollowToggleResponse>) -> Unit) {

    /**
     * Runs on every reply, ok or not; only the room-member refresh and result forwarding depend on
     * isOk.
     */
    override fun invoke(response: VchatResponse<FollowToggleResponse>) {
        // Tag the response with the user it belongs to
        response.data?.userId = request.remoteid

        if (response.isOk) {
            HomeProfileViewModel.forwardFollowToggleResult(viewModel, request, response)
        }

        if (response.data != null) {
            // Relies on the null check just above; the count is stored statically before the event
            // is posted so listeners can read it.
            EventConfig.setFirstText(response.data!!.follow_count)
            EventBusUtil.postEvent(EventConfig(0))
        }

        if (!TextUtils.isEmpty(request.remoteid)) {
            // Falls back to "none" when the reply has no relation, so blockUser always receives a
            // non-empty value.
            var relation = "none"
            if (response.data != null && !TextUtils.isEmpty(response.data!!.relation)) {
                relation = response.data!!.relation!!
            }

            if (ServiceManager.vchatUserHelperService != null) {
                ServiceManager.vchatUserHelperService!!
                    .blockUser(request.remoteid, relation)
            }

            // Unlike blockUser, this event carries the raw relation, which may be null.
            EventBusUtil.postEvent(
                UserRelationChangedEvent(request.remoteid, response.data?.relation)
            )
        }

        // Requires an ok reply with data because the relation below is read from data without
        // another check.
        if (response.isOk && response.data != null && ServiceManager.roomMembersHelperService != null) {
            val isRoomMember = ServiceManager.roomMembersHelperService!!
                .isRoomMember(request.remoteid)
            if (isRoomMember) {
                val followRelation = response.data!!.relation
                ServiceManager.roomMembersHelperService!!
                    .refreshRoomMembers(followRelation)
                EventBusUtil.postEvent(
                    RoomMemberRelationChangedEvent(
                        request.remoteid,
                        followRelation
                    )
                )
            }
        }

        // Posted last so observers act only after caches, services and events have been updated.
        viewModel.removeFollowLiveData.postValue(response)
    }

}
