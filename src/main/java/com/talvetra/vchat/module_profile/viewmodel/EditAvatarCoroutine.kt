/*
 * Submits an avatar change through the profile edit request and routes its outcome to the avatar
 * handlers.
 */
package com.talvetra.vchat.module_profile.viewmodel

import okhttp3.MediaType
import okhttp3.RequestBody
import java.io.File

// 协程：修改头像
internal suspend fun HomeProfileParentViewModel.editAvatarCoroutine(type: Int, avatarPath: String) {

    // Type 0 passes avatarPath itself as the tag with no body; any other type, such as 1, uploads
    // the file at avatarPath as a JPEG body instead.
    val tag: String?
    val body: RequestBody?
    if (type == 0) {
        tag = avatarPath
        body = null
    } else {
        tag = null
        body = RequestBody.create(MediaType.parse("image/jpeg"), File(avatarPath))
    }
    this.repositoryOf().editProfile(null, null, null, null, null, "avatar", tag, body)
        .onError(errorBlock = AvatarEditErrorHandler(this))
        .onSuccess(AvatarEditResultHandler(this))
}
