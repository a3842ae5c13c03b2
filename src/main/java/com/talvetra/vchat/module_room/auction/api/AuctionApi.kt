/*
 * A singleton facade for room auction actions that forwards mic and auction calls to one lazily
 * built AuctionViewModel and wraps profile and follow requests. Most wrappers check the network
 * and a null id first, showing a toast or simply returning without reaching the view model. The
 * relation and follow helpers turn server relation strings into the Boolean passed to the caller's
 * block.
 */
package com.talvetra.vchat.module_room.auction.api

import android.app.Application
import android.text.TextUtils
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.api.response.UserProfileResponse
import com.talvetra.vchat.bb.common.base.net.ResponseCallback
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse
import com.talvetra.vchat.bb.common.request.FollowToggleRequest
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.follow.FollowActions
import com.talvetra.vchat.bb.common.follow.UserProfileRepository
import com.talvetra.vchat.framework.AppEnvironment
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.roomlink.room.RoomMemberManager
import com.talvetra.vchat.roomlink.room.RoomStateManager
import com.talvetra.vchat.roomlink.room.api.response.RoomPkInviteBean

object AuctionApi {
    /**
     * Built on first use from the app context cast to Application, then shared by every wrapper
     * below.
     */
    private val auctionService: AuctionViewModel by lazy {
        AuctionViewModel(DeviceInfo.getAppContext2() as Application)
    }
    private val followApi: FollowActions by lazy { FollowActions() }
    private val userApi: UserProfileRepository by lazy { UserProfileRepository() }

    /**
     * Unlike the later wrappers, invite, cancelInvite and leaveRoom forward straight away, with no
     * network or null check.
     */
    fun invite(roomid: String, remoteid: String) {
        auctionService.auctionSellerInvite(roomid, remoteid)
    }

    fun cancelInvite(roomid: String, remoteid: String) {
        auctionService.auctionSellerLeave(roomid, remoteid)
    }

    fun leaveRoom(
        roomid: String,
        remoteid: String,
        leaveType: String,
    ) {
        auctionService.auctionBuyerLeave(roomid, remoteid, leaveType)
    }

    /**
     * Checks run in order: null id, then a permanent room with no first-mic member, then the
     * network. A null id returns silently, and none of these early exits invokes block.
     */
    fun applyForMic(remoteId: String?, block: (Int)->Unit) {
        if (remoteId == null) return
        if (RoomStateManager.getInstance().isPermanentRoom() && RoomMemberManager.getInstance().getFirstMicMember() == null){
            ToastUtil.show("\u5f53\u524d\u65e0\u4e3b\u6301\uff0c\u4e0d\u53ef\u7533\u8bf7\u4e0a\u9ea6")
            return
        }
        if (!AppEnvironment.isNetworkAvailable()) {
            ToastUtil.show("\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc")
            return
        }

        auctionService.auctionSellerApply(remoteId, block)
    }

    /**
     * Here the network is checked before the id, so a null id while offline still shows the toast;
     * with the network up, a null id returns silently.
     */
    fun cancelApply(remoteId: String?) {
        if (!AppEnvironment.isNetworkAvailable()) {
            ToastUtil.show("\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc")
            return
        }
        if (remoteId == null) return
        auctionService.roomMicHosterDown(remoteId)
    }

    fun stopAuction(remoteId: String?) {
        if (!AppEnvironment.isNetworkAvailable()) {
            ToastUtil.show("\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc")
            return
        }
        if (remoteId == null) return
        auctionService.roomMicHosterUp(remoteId)
    }

    fun quitQueue(remoteId: String?) {
        if (!AppEnvironment.isNetworkAvailable()) {
            ToastUtil.show("\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc")
            return
        }
        if (remoteId == null) return
        auctionService.auctionStartCountdown(remoteId)
    }

    /**
     * The status value is passed through unchanged to the countdown-delay call.
     */
    fun updateStatus(remoteId: String?, status: Int) {
        if (!AppEnvironment.isNetworkAvailable()) {
            ToastUtil.show("\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc")
            return
        }
        if (remoteId == null) return
        auctionService.auctionStartCountdownDelay(remoteId, status)
    }


    fun applyAuction(remoteId: String?) {
        if (!AppEnvironment.isNetworkAvailable()) {
            ToastUtil.show("\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc")
            return
        }
        if (remoteId == null) return
        auctionService.auctionBehaveRelationUpgrade(remoteId)
    }

    /**
     * Every branch here ends by calling callback with a string. It passes "none" for an empty id,
     * a missing relation in the response, or a failed request.
     */
    private fun fetchRelation(remoteId: String?, callback: (String) -> Unit) {
        if (TextUtils.isEmpty(remoteId)) {
            callback("none")
            return
        }
        // The two nulls and the 0 fill the profile call's other parameters unchanged.
        userApi.loadUserProfile(remoteId, null, null, 0, object : ResponseCallback<UserProfileResponse?>(){
            override fun onSuccess(response: VchatResponse<UserProfileResponse?>?) {
                callback(response?.data?.profile?.relation?:"none")
            }

            override fun onFailure(message: String?) {
                callback("none")
            }

        })
    }

    /**
     * Comparing against the current account's userId returns false when remoteId is the user's own
     * id. With no account service and a null remoteId, null == null also yields false.
     */
    fun checkFollowed(remoteId: String?, block: (Boolean) -> Unit) {
        val accountInfo = ServiceManager.accountRouterService
        if (accountInfo?.userId ==remoteId) {
            block(false)
            return
        }
        if (TextUtils.isEmpty(remoteId)) {
            block(false)
            return
        }
        // "follower" and "none" map to true, and any other string, such as "follow" or "friend",
        // maps to false. Because fetchRelation falls back to "none", a failed lookup also gives
        // true.
        fetchRelation(remoteId) { relation ->
            when (relation) {
                "follower" -> block(true)
                "none" -> block(true)
                else -> block(false)
            }
        }
    }

    fun toggleFollow(
        remoteid: String?,
        block: (Boolean) -> Unit,
        relation: ((String?) -> Unit)? = null
    ) {
        // An empty id returns without calling block or relation.
        if (TextUtils.isEmpty(remoteid)) return
        val request = FollowToggleRequest().apply {
            this.remoteid = remoteid
            this.scenePosition = "room"
        }
        followApi.toggleFollow(request, object : ResponseCallback<FollowToggleResponse?>() {
            override fun onSuccess(response: VchatResponse<FollowToggleResponse?>?) {
                if (response != null) {
                    // An ok response with relation "follow" or "friend" gives block(false). Any
                    // other value, including null, gives block(true). In each ok case relation
                    // receives the raw server value.
                    if (response.isOk) {
                        if (response.data?.relation == "follow") {
                            block(false)
                            relation?.invoke(response.data?.relation)
                        } else if (response.data?.relation == "friend") {
                            block(false)
                            relation?.invoke(response.data?.relation)
                        } else {
                            block(true)
                            relation?.invoke(response.data?.relation)
                        }
                    } else {
                        // A non-ok response shows its em text only if it is non-empty, and it
                        // never calls block. A null response does nothing.
                        if (!TextUtils.isEmpty(response.em)) {
                            ToastUtil.show(response.em)
                        }
                    }
                }
            }

            override fun onFailure(message: String?) {
                // On failure, only the message is toasted and block is not called.
                ToastUtil.show(message)
            }
        })
    }

    fun fetchPkInvite(remoteId: String?, block: ((RoomPkInviteBean?) -> Unit)) {
        // A null id returns without invoking block. Otherwise the view model's result is handed to
        // block as is.
        if (remoteId == null) return
        auctionService.getIsInviting(remoteId) {
            block(it)
        }
    }
}
