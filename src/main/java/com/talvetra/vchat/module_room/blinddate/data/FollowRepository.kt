/*
 * Wraps follow-related calls for the blind-date room: toggling a follow on a remote user, checking
 * whether a follow action applies to a user, and passing a relation string to a lazily built view
 * model. Results reach callers only through the supplied lambdas. Some early exits and failures
 * call no lambda at all.
 */
package com.talvetra.vchat.module_room.blinddate.data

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

object FollowRepository {
    /**
     * Created on first use, which needs DeviceInfo.getAppContext2() to be an Application by then, or the
     * cast throws.
     */
    private val localStore: BlindDateViewModel by lazy {
        BlindDateViewModel(DeviceInfo.getAppContext2() as Application)
    }
    private val followService: FollowActions by lazy { FollowActions() }
    private val profileService: UserProfileRepository by lazy { UserProfileRepository() }

    fun storeRelation(relation: String?) {
        // The network check runs before the null check, so a null relation still shows the toast
        // when offline.
        if (!AppEnvironment.isNetworkAvailable()) {
            ToastUtil.show("请检查你的网络")
            return
        }
        relation?: return
        localStore.roomMicHosterUp(relation)
    }

    fun toggleFollow(
        remoteid: String?,
        block: (Boolean) -> Unit,
        onRelation: ((String?) -> Unit)? = null
    ) {
        // A null or empty id returns before any request, so neither block nor onRelation is ever
        // called.
        if (android.text.TextUtils.isEmpty(remoteid)) return
        val request = FollowToggleRequest().apply {
            this.remoteid = remoteid
            this.scenePosition = "room"
        }
        followService.toggleFollow(request, object : ResponseCallback<FollowToggleResponse>() {
            override fun onSuccess(response: VchatResponse<FollowToggleResponse>?) {
                // A null response ends silently, with no callback and no toast.
                response ?: return
                if (response.isOk) {
                    // "follow" and "friend" give block(false). Any other value gives block(true),
                    // including a null data or relation. onRelation always receives the raw
                    // relation string.
                    when (response.data?.relation) {
                        "follow" -> {
                            block(false)
                            onRelation?.invoke(response.data?.relation)
                        }
                        "friend" -> {
                            block(false)
                            onRelation?.invoke(response.data?.relation)
                        }
                        else -> {
                            block(true)
                            onRelation?.invoke(response.data?.relation)
                        }
                    }
                } else if (!android.text.TextUtils.isEmpty(response.em)) {
                    ToastUtil.show(response.em)
                }
            }

            // Transport failures only show the message; the caller's lambdas are not called.
            override fun onFailure(s: String?) {
                ToastUtil.show(s)
            }
        })
    }

    fun queryRelation(remoteid: String?, block: (Boolean) -> Unit) {
        val localUid = ServiceManager.accountRouterService?.userId
        // Querying one's own id yields false. If both ids are null, the equality holds and also
        // yields false.
        if (localUid == remoteid) {
            block(false); return
        }

        if (TextUtils.isEmpty(remoteid)) {
            block(false)
            return
        }
        // Only "follower" and "none" give true. Because fetchRelation turns failures into "none",
        // a failed request also yields true.
        fetchRelation(remoteid) {
            when (it) {
                "follower" -> block(true)
                "none" -> block(true)
                else -> block(false)
            }
        }
    }

    private fun fetchRelation(remoteid: String?, block: (String) -> Unit) {
        if (TextUtils.isEmpty(remoteid)) {
            block("none")
            return
        }
        // A null response, data, profile or relation becomes "none", so block runs once on every
        // path.
        profileService.loadUserProfile(remoteid, null, null, 0, object : ResponseCallback<UserProfileResponse?>() {
            override fun onSuccess(response: VchatResponse<UserProfileResponse?>?) {
                block(response?.data?.profile?.relation ?: "none")
            }

            override fun onFailure(s: String?) {
                block("none")
            }
        })
    }
}
