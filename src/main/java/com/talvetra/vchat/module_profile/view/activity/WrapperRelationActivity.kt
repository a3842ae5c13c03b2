/*
 * Shows either the follows list or the followers list for one user, under a title passed in the
 * launch bundle. initBundleParms reads the title, list type and user id. initData registers an
 * event subscriber only when the list is the signed-in user's own follows. initEvent then shows
 * the title and adds the matching fragment. On each event the subscriber adds or removes one from
 * the count inside the title's parentheses, and onDestroy unregisters it.
 */
package com.talvetra.vchat.module_profile.view.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.app.common.event.TwoStringEvent02
import com.talvetra.vchat.bb.common.subscriber.EventSubscriber4
import com.talvetra.vchat.module_profile.R
import com.talvetra.vchat.module_profile.view.fragment.FollowersFragment
import com.talvetra.vchat.module_profile.view.fragment.FollowsFragment
import com.meldatra.login.api.AccountHelper

class WrapperRelationActivity : BaseUIActivity() {

    private var title: String? = null
    /**
     * This default is overwritten by initBundleParms, which may set null; showFragment then falls
     * back to the follows list.
     */
    private var followType: String? = "follows"
    private var remoteId: String? = null

    private val followsFragment: FollowsFragment by lazy {
        FollowsFragment()
    }

    private val followersFragment: FollowersFragment by lazy {
        FollowersFragment()
    }


    companion object {}


    override fun initBundleParms(bundle: Bundle?) {
        title = bundle?.getString("bundle_key_for_activity_title")
        followType = bundle?.getString("bundle_key_for_follow_type")
        remoteId = bundle?.getString("bundle_key_for_remote_id")
    }

    override fun initData() {
        if (followType == "follows"
                && AccountHelper.getSelfUserId() == remoteId) {
            followEventSubscriber.register()
        }
    }

    override fun onBindContentLayout(): Int {
        return R.layout.profile_activity_wapper_relation
    }

    override fun initEvent() {
        showCommonTitleDesc(title)
        showCommonTitleLayout(true)

        baseRootView?.setBackgroundColor(DeviceInfo.getColor(R.color.color_FFFFFF))

        showFragment(followType)
    }

    private fun showFragment(followType: String?) {
        val fragment: Fragment
        // A null or unknown type falls through to the follows fragment.
        when (followType) {
            "follows" -> {
                fragment = followsFragment
            }
            "followers" -> {
                fragment = followersFragment
            }
            else -> {
                fragment = followsFragment
            }
        }

        val bundle = Bundle()
        // The user id is handed to the fragment under the key "remoteId".
        bundle.putString("remoteId", remoteId)
        fragment.arguments = bundle
        supportFragmentManager.beginTransaction()
                .add(R.id.rl_root, fragment)
                .commitAllowingStateLoss()
    }

    override fun onDestroy() {
        super.onDestroy()
        followEventSubscriber.unregister()
    }

    /**
     * This is created when the activity is constructed, so it exists before initData or onDestroy
     * use it.
     */
    private val followEventSubscriber: FollowEventSubscriber = FollowEventSubscriber()
    private inner class FollowEventSubscriber : EventSubscriber4() {
        override fun onEventMainThread(event: TwoStringEvent02?) {
            if (event != null
                    ) {
                if (followType == "follows"
                        && AccountHelper.getSelfUserId() == remoteId) {
                    try {
                        // "follow" or "friend" adds one to the count; any other value subtracts
                        // one.
                        val followFlag = event.second == "follow" || event.second == "friend"
                        val addOrRemove = if(followFlag) 1 else -1
                        // Updates the count shown between the parentheses of the title
                        val leftIndex = title?.indexOf("(") ?: -1
                        val rightIndex = title?.indexOf(")") ?: -1
                        // The "(" must not be the first character, and at least one character must
                        // sit between the brackets. For "Follows (12)", leftIndex is 8 and
                        // rightIndex is 11, so "12" becomes 13.
                        if (leftIndex >= 1 && leftIndex < rightIndex - 1) {
                            val originCount: String? = title?.substring(leftIndex + 1, rightIndex)

                            // A count that is not a number throws here and is caught below, which
                            // leaves the title unchanged.
                            val num = (originCount?.toInt() ?: 0) + addOrRemove

                            title = title?.substring(0, leftIndex + 1) + num + title?.substring(rightIndex)
                            showCommonTitleDesc(title)
                        }
                    }catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

}
