/*
 * Opens another user's profile screen through ARouter at the route "/profile/other_profile", with
 * entry points that differ only in what they put into the Bundle. Shorter forms delegate to longer
 * ones with defaults: openProfile calls openProfileFromChat with fromChat 0. Likewise,
 * openFollowerProfile passes a null groupId to openFollowerProfileWithSource, which passes an
 * empty traceId to openFollowerProfileWithTrace. Every path returns silently when the activity or
 * the user data is missing; otherwise it navigates and then applies the left push animation on the
 * given activity. Each method starts with a PatchProxy guard on changeQuickRedirect that can take
 * over the call.
 */
package com.talvetra.vchat.bb.common.profilenav

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.vchat.app.common.R
import com.talvetra.vchat.bb.common.entity.FollowerEntity
import com.talvetra.vchat.bb.common.entity.OtherUserProfileBean
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import java.io.Serializable

/**
 * profile 跳转处理
 *
 */

class ProfileNavigator {

    companion object {

        /**
         * Shared by all the guards below, which pass this companion object as the target of the
         * call.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        fun openProfile(activity: Activity?, userId: String?, source: String?) {
            if(PatchProxy.proxy(arrayOf(activity, userId, source), this, changeQuickRedirect, false, 18759, arrayOf(Activity::class.java, String::class.java, String::class.java), Void.TYPE).isSupported) {
                return
            }
            // Passing 0 means the from-chat flag is stored as false.
            openProfileFromChat(activity, userId, source, 0)
        }

        fun openProfileFromChat(activity: Activity?, userId: String?, source: String?, fromChat: Int) {
            if(PatchProxy.proxy(arrayOf(activity, userId, source, fromChat), this, changeQuickRedirect, false, 18760, arrayOf(Activity::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType), Void.TYPE).isSupported) {
                return
            }
            // A null or empty userId or a null activity ends the call with no navigation; source
            // may be null and is stored as it is.
            if (TextUtils.isEmpty(userId) || activity == null) {
                return
            }
            val bundle = Bundle()
            bundle.putString("bundle_key_4_user_id", userId)
            bundle.putString("bundle_key_4_source", source)
            // Only the value 1 counts as coming from chat. For example, fromChat 1 stores true,
            // while 0, 2 or any other number stores false.
            bundle.putBoolean("bundle_key_4_from_chat_viewing_profile", fromChat == 1)
            // Navigation uses ARouter's global instance and not the activity; the activity only
            // receives overridePendingTransition, which Android applies to the screen change that
            // has just been started, so it must come after navigation.
            ARouter.getInstance().build("/profile/other_profile").with(bundle).navigation()
            activity.overridePendingTransition(R.anim.bbc_push_left_in, R.anim.bbc_push_left_out)
        }


        /**
         * Builds the same bundle as openProfileFromChat plus index, which is stored unchanged
         * under the select-tab key with no range check.
         */
        fun openProfileFromSelectTab(activity: Activity?, userId: String?,
                source: String?, index: Int, fromChat: Int) {
            if(PatchProxy.proxy(arrayOf(activity, userId, source, index, fromChat), this, changeQuickRedirect, false, 18762, arrayOf(Activity::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType), Void.TYPE).isSupported) {
                return
            }
            if (TextUtils.isEmpty(userId) || activity == null) {
                return
            }
            val bundle = Bundle()
            bundle.putString("bundle_key_4_user_id", userId)
            bundle.putString("bundle_key_4_source", source)
            bundle.putBoolean("bundle_key_4_from_chat_viewing_profile", fromChat == 1)
            bundle.putInt("bundle_key_4_from_select_tab_profile", index)
            ARouter.getInstance().build("/profile/other_profile").with(bundle).navigation()
            activity.overridePendingTransition(R.anim.bbc_push_left_in, R.anim.bbc_push_left_out)
        }

        fun openVisitorProfile(activity: Activity?, userId: String?, source: String?, isVisitor:Boolean) {
            // The Boolean is handed to PatchProxy as a Byte, 1 or 0, while the declared parameter
            // type stays the primitive boolean.
            if(PatchProxy.proxy(arrayOf(activity, userId, source, (if (isVisitor) 1 else 0).toByte()), this, changeQuickRedirect, false, 18764, arrayOf(Activity::class.java, String::class.java, String::class.java, Boolean::class.javaPrimitiveType), Void.TYPE).isSupported) {
                return
            }
            if (TextUtils.isEmpty(userId) || activity == null) {
                return
            }
            val bundle = Bundle()
            bundle.putString("bundle_key_4_user_id", userId)
            bundle.putString("bundle_key_4_source", source)
            // Unlike the chat variants, this bundle carries no from-chat flag, only the id, source
            // and visitor flag.
            bundle.putBoolean("bundle_key_4_is_visitor", isVisitor)
            ARouter.getInstance().build("/profile/other_profile").with(bundle).navigation()
            activity.overridePendingTransition(R.anim.bbc_push_left_in, R.anim.bbc_push_left_out)
        }


        /**
         * 用户资料信息
         */
        fun openProfileBean(activity: Activity?, userProfile: OtherUserProfileBean?, showFloatingRoom: Boolean, source: String?) {
            if(PatchProxy.proxy(arrayOf(activity, userProfile, (if (showFloatingRoom) 1 else 0).toByte(), source), this, changeQuickRedirect, false, 18766, arrayOf(Activity::class.java, OtherUserProfileBean::class.java, Boolean::class.javaPrimitiveType, String::class.java), Void.TYPE).isSupported) {
                return
            }
            // This variant takes a whole profile instead of an id, so a null profile ends the call
            // and no user id key is written.
            if (userProfile == null || activity == null) {
                return
            }
            val bundle = Bundle()
            // The cast throws ClassCastException at runtime if generateSimpleBean returns
            // something that is not Serializable.
            bundle.putSerializable("other_user_profile", userProfile.generateSimpleBean() as Serializable)
            bundle.putBoolean("is_show_floating_room", showFloatingRoom)
            bundle.putString("bundle_key_4_source", source)
            ARouter.getInstance().build("/profile/other_profile").with(bundle).navigation()
            activity.overridePendingTransition(R.anim.bbc_push_left_in, R.anim.bbc_push_left_out)
        }


        fun openFollowerProfile(activity: Activity?, userProfile: FollowerEntity?, source: String?) {
            if(PatchProxy.proxy(arrayOf(activity, userProfile, source), this, changeQuickRedirect, false, 18767, arrayOf(Activity::class.java, FollowerEntity::class.java, String::class.java), Void.TYPE).isSupported) {
                return
            }
            // The null groupId means the group key is left out of the bundle.
            openFollowerProfileWithSource(activity, userProfile, null, source)
        }

        fun openFollowerProfileWithSource(activity: Activity?, userProfile: FollowerEntity?, groupId: String?, source: String?) {
            if(PatchProxy.proxy(arrayOf(activity, userProfile, groupId, source), this, changeQuickRedirect, false, 18768, arrayOf(Activity::class.java, FollowerEntity::class.java, String::class.java, String::class.java), Void.TYPE).isSupported) {
                return
            }
            // Passes "" as traceId, which openFollowerProfileWithTrace writes into the bundle
            // unchanged.
            openFollowerProfileWithTrace(activity, userProfile, groupId, source, "")
        }

        /**
         * 带 traceId 的跳转
         */
        fun openFollowerProfileWithTrace(activity: Activity?, userProfile: FollowerEntity?, groupId: String?, source: String?, traceId: String?) {
            if(PatchProxy.proxy(arrayOf(activity, userProfile, groupId, source, traceId), this, changeQuickRedirect, false, 18769, arrayOf(Activity::class.java, FollowerEntity::class.java, String::class.java, String::class.java, String::class.java), Void.TYPE).isSupported) {
                return
            }
            if (userProfile == null || activity == null) {
                return
            }
            val bundle = Bundle()
            // Follower profiles go under "user_profile", a different key from the
            // "other_user_profile" used by openProfileBean.
            bundle.putSerializable("user_profile", userProfile.generateSimpleBean() as Serializable)
            // groupId is written only when it is non-empty, whereas source and traceId are written
            // even when they are null.
            if (!TextUtils.isEmpty(groupId)) {
                bundle.putString("bundle_key_4_group_id", groupId)
            }
            bundle.putString("bundle_key_4_source", source)

            bundle.putString("bundle_key_4_traceid", traceId)
            ARouter.getInstance().build("/profile/other_profile").with(bundle).navigation()
            activity.overridePendingTransition(R.anim.bbc_push_left_in, R.anim.bbc_push_left_out)
        }
    }
}
