/*
 * Tracks invited users still owed a welcome message, in a list kept in memory and mirrored to
 * per-account preferences. idList is loaded lazily from the stored JSON on first use. addInvitee
 * appends an id and saves, and calls cancelInvite at once if that user's chat is the top
 * ChatActivity. cancelInvite sends ProfileApi.sendWelcome for a listed id. RemoveInviteeObserver
 * removes the id and saves again when a response reaches the main thread.
 */
package com.talvetra.vchat.module_im.friendloginback

import android.text.TextUtils
import com.talvetra.vchat.app.common.ActivityTracker
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.factory.ServiceLocator
import com.talvetra.vchat.framework.util.JsonUtil
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.module_im.activity.ChatActivity
import com.talvetra.vchat.module_profile.model.ProfileApi
import com.meldatra.login.api.AccountHelper
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Type

object InviteWelcomeCache {
    private val userModel by lazy { ServiceLocator.instance.createDefaultService(ProfileApi::class.java) }

    /**
     * Loaded once, on first access; a missing or empty entry, or one that parses to null, gives an
     * empty list.
     */
    private val idList:MutableList<String> by lazy {
        val idsJson = PreferenceCache.getInstance().get("invite_user_welcome_placeholder_ids_" + AccountHelper.getSelfUserId(), "") as? String
        val ids = mutableListOf<String>()
        if (!idsJson.isNullOrEmpty()) {
            val existingIds = JsonUtil.fromJson(idsJson, List::class.java as Type) as List<String>?
            if (existingIds != null && existingIds.isNotEmpty()) {
                ids.addAll(existingIds)
            }
        }
        ids
    }

    fun addInvitee(userId:String) {
        if (TextUtils.isEmpty(userId)) return
        // This is a list, not a set, so repeated invites store the id more than once, and each
        // removal drops only one copy.
        idList.add(userId)
        saveIds()

        val currActivity = ActivityTracker.getTopActivity()
        if (currActivity is ChatActivity) {
            if (currActivity.isToUser(userId)) {
                cancelInvite(userId)
            }
        }
    }

    fun cancelInvite(userId:String?) {
        if (userId == null) return
        if (idList == null || idList.contains(userId)) {
            // The id stays listed until a response arrives.
            userModel.sendWelcome(userId)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(RemoveInviteeObserver(userId))
        }
    }

    private fun saveIds() {
        // Rewrites the whole list under the key of the account signed in at save time.
        PreferenceCache.getInstance().put("invite_user_welcome_placeholder_ids_" + AccountHelper.getSelfUserId(), JsonUtil.toJson(idList.toList()))
    }

    internal class RemoveInviteeObserver(private val userId:String): Observer<Any> {
        override fun onSubscribe(d: Disposable) {}

        override fun onNext(t: Any) {
            onResponse(t as VchatResponse<Any>)
        }

        override fun onError(e: Throwable) {

        }

        override fun onComplete() {}

        /**
         * Any emitted response removes the id, whatever its content; onError does nothing, so the
         * id stays listed.
         */
        private fun onResponse(response: VchatResponse<Any>) {
            idList.remove(userId)
            saveIds()
        }
    }
}
