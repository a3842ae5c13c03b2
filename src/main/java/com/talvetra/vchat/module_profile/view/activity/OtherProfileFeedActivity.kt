/*
 * Hosts another user's profile page by placing a single NewHomeProfileParentFragment into a
 * full-screen container. The companion launchers pack a user id, a profile object or a search
 * response into the intent. initBundleParms unpacks them into fields, and initEvent copies those
 * fields into the fragment's arguments. When opened with the chat-viewing flag, the screen posts a
 * ValueFlagEvent for the shown user every 3 seconds while resumed. On pause it stops the repeats
 * and posts a final event with the flag set to true. Key presses go to the fragment first, and
 * finish tells the fragment the host is closing.
 */
package com.talvetra.vchat.module_profile.view.activity


import com.talvetra.vchat.module_profile.R
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.widget.FrameLayout
import com.talvetra.vchat.app.common.api.response.UserProfileResponse
import com.talvetra.vchat.app.common.base.BaseUIActivity
import com.talvetra.vchat.bb.common.constants.FeedShowPageType
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.entity.FollowerEntity
import com.talvetra.vchat.bb.common.entity.OtherUserProfileBean
import com.talvetra.vchat.app.common.event.ResumeEvent
import com.talvetra.vchat.app.common.event.ValueFlagEvent
import com.talvetra.vchat.bb.common.service.LocationLogHelper
import com.talvetra.vchat.bb.common.service.MainTabInfo
import com.talvetra.vchat.bb.common.service.SubTabInfo
import com.talvetra.vchat.chat.common.util.PageSourceTracker
import com.talvetra.vchat.feed.helper.FeedDbHelper
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.StatusBarUtil
import com.talvetra.vchat.module_profile.view.fragment.NewHomeProfileParentFragment
import com.talvetra.vchat.satistics.log.Log377

class OtherProfileFeedActivity : BaseUIActivity() {

    private lateinit var contentLayout: FrameLayout
    private var profileBean: OtherUserProfileBean? = null
    private var userId: String? = null
    /**
     * These fields stay at the defaults shown here when the extras bundle is null.
     */
    private var showFloatingRoom = false
    private var searchResponse: UserProfileResponse? = null
    private var groupId: String? = null
    private var source: String? = null
    private var traceId: String? = null
    private var selectTab = 0
    private var isVisitor = true
    private var fromChatViewing = false
    /**
     * This field reads the same bundle key as selectTab, so both always hold the same value.
     */
    private var selectTabProfile = 0
    private var requestProfile = true

    // Posts the user's event and re-schedules itself every 3 seconds
    private val refreshRunnable: Runnable = object : Runnable {
        // The user id is worked out again on every run: a non-empty userId wins, otherwise the
        // profile bean's userid is used.
        override fun run() {
            val userId = if (!TextUtils.isEmpty(userId)) userId else profileBean?.userid
            EventBusUtil.postEvent(ValueFlagEvent(userId))
            ThreadPool.getMainHandler().postDelayed(this, 3000L)
        }
    }

    override fun onBindContentLayout(): Int = 0

    /**
     * Later sources override earlier ones. The explicit user id is read first. A search response
     * fills the id only if none was given. A "user_profile" extra that is a
     * BaseProfileNoCompanionResponse.Profile replaces the id whenever its converted userid is
     * non-null. Otherwise, an "other_user_profile" extra of type OtherUserProfileBean is used as
     * the bean but leaves userId unchanged.
     */
    override fun initBundleParms(extras: Bundle?) {
        if (extras != null) {
            userId = extras.getString("bundle_key_4_user_id")
            showFloatingRoom = extras.getBoolean("is_show_floating_room", false)
            requestProfile = extras.getBoolean("bundle_key_4_profile_request", true)
            groupId = extras.getString("bundle_key_4_group_id")
            source = extras.getString("bundle_key_4_source", "user_profile")
            traceId = extras.getString("bundle_key_4_traceid", "")
            selectTab = extras.getInt("bundle_key_4_from_select_tab_profile",0)
            isVisitor = extras.getBoolean("bundle_key_4_is_visitor",true)
            fromChatViewing=extras.getBoolean("bundle_key_4_from_chat_viewing_profile",false)
            selectTabProfile = extras.getInt("bundle_key_4_from_select_tab_profile",0)
            val profileSearch = extras.getSerializable("bundle_key_4_profile_search")
            if (profileSearch is UserProfileResponse) {
                searchResponse = profileSearch
                if (userId == null) {
                    userId = searchResponse?.profile?.userid
                }
            }
        }
        val profile = extras?.getSerializable("user_profile")
        if (profile is BaseProfileNoCompanionResponse.Profile) {
            profileBean = OtherUserProfileBean.convert(profile)
            if (profileBean?.userid != null) {
                userId = profileBean?.userid
            }
        } else {
            val profileBean = extras?.getSerializable("other_user_profile")
            if (profileBean is OtherUserProfileBean) {
                this.profileBean = profileBean
            }
        }
    }

    override fun initData() {
        Log377.ProfileLog.showProfile(2)
    }

    /**
     * initEvent is called here after the layout is set, because the fragment is placed into
     * other_profile_feed_layout, which must already exist.
     */
    override fun initDefaultContentView() {
        StatusBarUtil.setTransparent(this)
        StatusBarUtil.setDarkMode(this)
        setContentView(R.layout.profile_activity_other_profile_feed)
        contentLayout = findViewById(R.id.other_profile_feed_layout)
        initEvent()
    }

    override fun initEvent() {
        val fragment = NewHomeProfileParentFragment()
        val args = Bundle()
        args.putBoolean("bundle_key_4_profile_show_back", true)
        args.putBoolean("bundle_key_4_profile_me", false)
        args.putBoolean("bundle_key_4_profile_request", requestProfile)
        args.putString("bundle_key_4_user_id", if (!TextUtils.isEmpty(userId)) userId else profileBean?.userid)
        args.putString("bundle_key_4_source", source)
        args.putInt("bundle_key_4_from_select_tab_profile", selectTab)
        args.putString("bundle_key_4_traceid", traceId)
        args.putString("bundle_key_4_group_id", groupId)
        args.putSerializable("bundle_key_4_profile_info", profileBean)
        args.putBoolean("bundle_key_4_is_visitor",isVisitor)
        args.putBoolean("bundle_key_4_profile_new_page", true)
        // This writes to the same key as the selectTab line above and replaces that entry. The two
        // values are equal, so the result does not change.
        args.putInt("bundle_key_4_from_select_tab_profile", selectTabProfile)

        if (searchResponse != null) {
            args.putSerializable("bundle_key_4_profile_search", searchResponse)
        }
        fragment.arguments = args

        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.other_profile_feed_layout, fragment, "NewHomeProfileParentFragment")
        // Committing while allowing state loss means the transaction still goes through if the
        // activity's state has already been saved.
        transaction.commitAllowingStateLoss()

        // The location log tabs are set on each call, which records this screen as the
        // others-profile homepage.
        LocationLogHelper.mainTab = MainTabInfo.OTHERS_PROFILE.mainTab
        LocationLogHelper.subTab = SubTabInfo.HOMEPAGE.subTab
    }

    private fun startRefreshing() {
        // Any pending repeat is removed before running right away, so repeated resumes never start
        // a second 3-second chain.
        ThreadPool.getMainHandler().remove(refreshRunnable)
        refreshRunnable.run()
    }

    private fun stopRefreshing() {
        ThreadPool.getMainHandler().remove(refreshRunnable)
        val userId = if (!TextUtils.isEmpty(userId)) userId else profileBean?.userid
        // Besides removing the repeat, this posts one last event with the second argument set to
        // true, for the same resolved user id.
        EventBusUtil.postEvent(ValueFlagEvent(userId, true))
    }

    override fun onResume() {
        super.onResume()
        if (fromChatViewing) {
            startRefreshing()
        }
    }

    override fun onPause() {
        super.onPause()
        // A ResumeEvent is posted on every pause, whether or not the chat-viewing refresh is
        // active.
        EventBusUtil.postEvent(ResumeEvent())
        if (fromChatViewing) {
            stopRefreshing()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        val fragment = supportFragmentManager.findFragmentByTag("NewHomeProfileParentFragment")
        // The fragment gets the key first. Only when it does not consume the key does the
        // activity's default handling run, for example closing on back.
        if (fragment is NewHomeProfileParentFragment && fragment.dispatchKeyEvent(keyCode, event)) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun finish() {
        super.finish()
        // The slide-right animation reverses the slide-left used by the launchers.
        overridePendingTransition(R.anim.bbc_push_right_in, R.anim.bbc_push_right_out)
        val fragment = supportFragmentManager.findFragmentByTag("NewHomeProfileParentFragment")
        if (fragment is NewHomeProfileParentFragment) {
            fragment.onHostFinish()
        }
        PageSourceTracker.onPageExit(14)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The saved override becomes the current page type again, and the override then goes back
        // to TYPE_FOR_OTHERS.
        FeedDbHelper.getInstance().pageType = FeedDbHelper.getInstance().pageTypeOverride
        FeedDbHelper.getInstance().pageTypeOverride = FeedShowPageType.TYPE_FOR_OTHERS //重置状态
    }

    override fun netDisconnect() {}

    companion object Launcher {

        /**
         * This is the same as launchWithFollowerAndGroup with no group id.
         */
        fun launchWithFollower(activity: Activity?, followerEntity: FollowerEntity?, pageSource: String?) {
            launchWithFollowerAndGroup(activity, followerEntity, null, pageSource)
        }

        fun launchWithFollowerAndGroup(activity: Activity?, followerEntity: FollowerEntity?, groupId: String?, pageSource: String?) {
            // An empty trace id is passed, so the traceid extra is always present for follower
            // launches.
            launchWithFollowerFull(activity, followerEntity, groupId, pageSource, "")

        }

        fun launchWithFollowerFull(activity: Activity?, followerEntity: FollowerEntity?, groupId: String?, pageSource: String?, traceId: String?) {
            // Nothing is launched when either the follower or the activity is null.
            if (followerEntity == null || activity == null) return
            val intent = Intent(activity, OtherProfileFeedActivity::class.java)
            intent.putExtra("user_profile", followerEntity)
            // The group id extra is added only when it is non-empty, so initBundleParms reads null
            // otherwise.
            if (!TextUtils.isEmpty(groupId)) {
                intent.putExtra("bundle_key_4_group_id", groupId)
            }
            intent.putExtra("bundle_key_4_source", pageSource)
            intent.putExtra("bundle_key_4_traceid", traceId)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.bbc_push_left_in, R.anim.bbc_push_left_out)
        }

        fun launchByUserId(activity: Activity?, userId: String?, pageSource: String?) {
            // An empty or null user id launches nothing, because the page would have no user to
            // show.
            if (TextUtils.isEmpty(userId) || activity == null) return
            val intent = Intent(activity, OtherProfileFeedActivity::class.java)
            intent.putExtra("bundle_key_4_user_id", userId)
            intent.putExtra("bundle_key_4_source", pageSource)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.bbc_push_left_in, R.anim.bbc_push_left_out)
        }

        fun launchWithResponse(activity: Activity?, response: UserProfileResponse?, isReq: Boolean, source: String?) {
            if (response == null || activity == null) return
            val intent = Intent(activity, OtherProfileFeedActivity::class.java)
            // With no explicit user id, initBundleParms takes the id from this response's profile.
            // isReq becomes requestProfile, which is passed to the fragment.
            intent.putExtra("bundle_key_4_profile_search", response)
            intent.putExtra("bundle_key_4_profile_request", isReq)
            intent.putExtra("bundle_key_4_source", source)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.bbc_push_left_in, R.anim.bbc_push_left_out)
        }
    }
}
