package com.talvetra.vchat.module_profile.viewmodel

import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse
import com.talvetra.vchat.app.common.event.EventConfig
import com.talvetra.vchat.app.common.event.TwoStringEvent02
import com.talvetra.vchat.app.common.event.TwoStringEvent03
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.event.EventBusUtil
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * 关注切换结果的处理
 */
class FollowToggleSuccessHandler(
    private val viewModel: HomeProfileParentViewModel,
    private val remoteId: String
) : (VchatResponse<FollowToggleResponse>) -> Unit {
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Listeners are refreshed even when isOk is false, as long as data is present.
     */
    override fun invoke(response: VchatResponse<FollowToggleResponse>) {
        if (PatchProxy.proxy(arrayOf<Any>(response), this, changeQuickRedirect, false, 41571,
                arrayOf<Class<*>>(VchatResponse::class.java), Void.TYPE).isSupported) {
            return
        }
        // Only a successful response is forwarded to the view model; a failed one still goes
        // through the data handling below.
        if (response.isOk) {
            viewModel.onFollowToggleSuccess(response)
        }
        val data = response.data
        if (data != null) {
            // The request's user id overwrites whatever id the response carries, so every later
            // event names the user the toggle was sent for.
            data.userId = remoteId
            EventConfig.updateFollowCount(data.follow_count)
            // The follow count is stored before the event is posted, so subscribers read the new
            // count.
            EventBusUtil.post(EventConfig(0))
            // 未返回关系时按 "none" 处理
            val relation = response.data?.relation ?: "none"
            ServiceManager.vchatUserHelperService?.updateUserRelation(remoteId, relation)
            EventBusUtil.post(TwoStringEvent02(remoteId, relation))
            // A null room service counts as not a member, and the member update is skipped.
            if (ServiceManager.roomMembersHelperService?.isRoomMember(remoteId) == true) {
                ServiceManager.roomMembersHelperService?.updateMemberRelation(relation)
                EventBusUtil.post(TwoStringEvent03(remoteId, relation))
            }
        }
        // Posted last and always, with null when data is missing, so observers see the end of the
        // toggle.
        viewModel.followToggleData.postValue(response.data)
    }
}
