/*
 * Sends a direct follow invitation to remoteId and routes the outcome to the invite error and
 * result handlers.
 */
package com.talvetra.vchat.module_profile.viewmodel

// 协程：邀请加为好友
internal suspend fun HomeProfileParentViewModel.directInviteFollowCoroutine(remoteId: String, source: String) {
    this.repositoryOf().directInviteFollow(remoteId, source)
        .onError(errorBlock = InviteFollowErrorHandler(this, true))
        .onSuccess(InviteFollowResultHandler(this))
}
