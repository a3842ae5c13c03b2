/*
 * Persists, per signed-in account, a set of user ids still owed an old-friend-back message, and
 * sends that message once the user's chat is open. addPlaceholderId reads the stored JSON list,
 * adds the id and writes it back. If the top activity is a ChatActivity with that user, it then
 * calls removePlaceholderId at once. removePlaceholderId calls ProfileApi.sendOldFriendBackIm only
 * for stored ids, and RemovePlaceholderObserver drops the id and rewrites the preference when a
 * response arrives on the main thread. That preference entry is the only shared state, reread on
 * each call.
 */
package com.talvetra.vchat.module_im.friendloginback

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

object FriendLoginBackStore {

    private val userModel by lazy { ServiceLocator.instance.createDefaultService(ProfileApi::class.java) }

    fun addPlaceholderId(userId: String) {
        // The key is scoped per account by appending AccountHelper.getSelfUserId(), so switching
        // accounts reads a different id set.
        val idsJson = PreferenceCache.getInstance().get("friend_login_back_placeholder_ids_" + AccountHelper.getSelfUserId(), "") as? String
        // A set drops duplicates, and mutableSetOf keeps insertion order: stored [a, b] plus b
        // writes [a, b].
        val ids = mutableSetOf<String>()
        
        if (!idsJson.isNullOrEmpty()) {
            // The cast expects a JSON list of strings, the format this object writes.
            val existingIds = JsonUtil.fromJson(idsJson, List::class.java as Type) as List<String>
            ids.addAll(existingIds)
        }
        
        ids.add(userId)
        PreferenceCache.getInstance().put("friend_login_back_placeholder_ids_" + AccountHelper.getSelfUserId(), JsonUtil.toJson(ids.toList()))
        
        // If this chat is already open, the message is sent right away instead of the id waiting
        // in storage.
        val currActivity = ActivityTracker.getTopActivity()
        if (currActivity is ChatActivity) {
            if (currActivity.isToUser(userId)) {
                removePlaceholderId(userId)
            }
        }
    }

    /**
     * Null ids are ignored, and ids not in the stored set send nothing.
     */
    fun removePlaceholderId(userId: String?) {
        if (userId == null) return
        val idsJson = PreferenceCache.getInstance().get("friend_login_back_placeholder_ids_" + AccountHelper.getSelfUserId(), "") as? String
        val ids = mutableSetOf<String>()
        
        if (!idsJson.isNullOrEmpty()) {
            val existingIds = JsonUtil.fromJson(idsJson, List::class.java as Type) as List<String>
            ids.addAll(existingIds)
        }

        // The id stays stored until a response arrives; if the request errors, nothing is removed
        // and a later call sends again.
        if (ids.contains(userId)) {
            userModel.sendOldFriendBackIm(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RemovePlaceholderObserver(ids, userId))
        }
    }

    /**
     * Holds the set read when the request was made and writes that set back, minus userId.
     */
    class RemovePlaceholderObserver(private val set:MutableSet<String>, private val userId:String):Observer<Any> {
        override fun onSubscribe(d: Disposable) {}

        override fun onNext(t: Any) {
            onResponse(t as VchatResponse<Any>)
        }

        override fun onError(e: Throwable) {}

        override fun onComplete() {}

        /**
         * Any emitted response removes the id, whatever its content.
         */
        private fun onResponse(vchatResponse: VchatResponse<Any>) {
            set.remove(userId)
            PreferenceCache.getInstance().put("friend_login_back_placeholder_ids_" + AccountHelper.getSelfUserId(), JsonUtil.toJson(set.toList()))
        }
    }
}
