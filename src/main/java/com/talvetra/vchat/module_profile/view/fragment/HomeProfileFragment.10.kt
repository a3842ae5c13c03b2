package com.talvetra.vchat.module_profile.view.fragment

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.talvetra.svgaplayer.view.MomoSVGAImageView
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.api.response.UserProfileResponse
import com.talvetra.vchat.app.common.base.BaseMvvmFragment
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.NewUserAvatarInfo
import com.talvetra.vchat.app.common.event.BooleanEvent
import com.talvetra.vchat.app.common.event.StringEventBase
import com.talvetra.vchat.bb.common.service.GotoHelperService
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.bb.common.subscriber.CommentCountSubscriber
import com.talvetra.vchat.bb.common.subscriber.EventSubscriber9
import com.talvetra.vchat.bb.common.subscriber.FollowEventListener
import com.talvetra.vchat.bb.common.subscriber.LoginSubscriber
import com.talvetra.vchat.chat.common.util.DialogSortManager
import com.talvetra.vchat.chat.common.util.DialogSortTaskRunnable
import com.talvetra.vchat.bb.common.widget.SvgaViewUtils
import com.talvetra.vchat.feed.model.data.response.FeedListResponse
import com.talvetra.vchat.feed.subscriber.FeedEventASubscriber
import com.talvetra.vchat.feed.subscriber.FeedEventBSubscriber
import com.talvetra.vchat.feed.subscriber.FeedEventISubscriber
import com.talvetra.vchat.feed.subscriber.FeedEventJSubscriber
import com.talvetra.vchat.feed.subscriber.FeedPositionTextEventSubscriber
import com.talvetra.vchat.framework.event.BaseEvent
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.framework.thread.ThreadPool
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_profile.base.ProfileChangeBase
import com.talvetra.vchat.module_profile.base.ProfileLoginBase
import com.talvetra.vchat.module_profile.base.ProfileRefreshBase
import com.talvetra.vchat.module_profile.base.ProfileTagListBase
import com.talvetra.vchat.module_profile.base.ProfileUpdateBase
import com.talvetra.vchat.module_profile.event.ProfileDataBase
import com.talvetra.vchat.module_profile.view.activity.OtherProfileFeedActivity
import com.talvetra.vchat.module_profile.view.dialog.NewUserAvatarDialogFragment
import com.talvetra.vchat.module_profile.view.feed.ProfileFeedController
import com.talvetra.vchat.module_profile.view.feed.ProfileFeedView
import com.talvetra.vchat.module_profile.view.widget.AutoWidthImageView
import com.talvetra.vchat.module_profile.view.widget.HeightChangeLinearLayout
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.ogaclejapan.smarttablayout.SmartTabLayout

class HomeProfileFragment : BaseMvvmFragment() {

    private var headerLayout: RelativeLayout? = null
    private var avatarFrame: FrameLayout? = null
    private var distanceText: TextView? = null
    private var primaryTagImage: AutoWidthImageView? = null
    private var secondaryTagImage: AutoWidthImageView? = null
    private var inviteIcon: AppCompatImageView? = null
    private var svgaView: MomoSVGAImageView? = null
    private var labelText: TextView? = null
    private var descText: TextView? = null
    private var tagText: TextView? = null
    private var hintText: TextView? = null
    private var countText: TextView? = null
    private var contactView: TextView? = null
    private var dialogHelper: ProfileFeedController? = null
    private var audioAdapter: ProfileFeedView? = null
    private var avatarDialog: NewUserAvatarDialogFragment? = null

    private var nicknameText: TextView? = null
    private var footerView: View? = null
    private var viewPager: ViewPager? = null
    private var heightChangeLayout: HeightChangeLinearLayout? = null
    private var tabLayout: SmartTabLayout? = null
    private var backButton: ImageView? = null
    private var nicknameText2: TextView? = null
    private var ageText2: TextView? = null
    private var cityText: TextView? = null
    private var ageText3: TextView? = null
    private var signView: TextView? = null
    private var blockText: TextView? = null
    private var coinText: TextView? = null
    private lateinit var profileSubscriber: FollowEventListener
    private lateinit var feedChangeSubscriber: FeedChangeSubscriber
    private lateinit var avatarSubscriber: ProfileChangeSubscriber
    private lateinit var companionSubscriber: ProfileUpdateBase
    private lateinit var attentionSubscriber: EventSubscriber9
    private lateinit var hideGuideRunnable: Runnable
    private lateinit var dataSource: ProfileDataBase
    private lateinit var blockSubscriber: LoginSubscriber
    private lateinit var feedRepository: FeedEventISubscriber
    private lateinit var commentSubscriber: FeedEventBSubscriber
    private lateinit var feedCountSubscriber: FeedEventJSubscriber
    private lateinit var deleteSubscriber: FeedPositionTextEventSubscriber
    private lateinit var commentRepository: FeedEventASubscriber
    private lateinit var blockSubscriber2: ProfileChangeBase
    private lateinit var followSubscriber: CommentCountSubscriber
    private lateinit var editSubscriber: ProfileLoginBase
    private lateinit var interestSubscriber: ProfileTagListBase
    private lateinit var giftSubscriber: ProfileRefreshBase
    private lateinit var eventBus: StringEventBase


    /**
     * If the patch redirect reports the call as handled, the body is skipped. Every method below
     * starts with the same guard.
     */
    override fun onFragmentHidden() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 40422, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        // Hiding and stopping both record the current tab and post a false visibility event.
        // Showing posts true, so listeners see matching pairs.
        trackCurrentTab()
        EventBusUtil.postEvent(BooleanEvent(false) as BaseEvent?)
    }

    override fun onFragmentShown() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 40423, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        super.onFragmentShown()
        EventBusUtil.postEvent(BooleanEvent(true) as BaseEvent?)
    }

    override fun onFragmentStopped() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 40424, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        trackCurrentTab()
        EventBusUtil.postEvent(BooleanEvent(false) as BaseEvent?)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (PatchProxy.proxy(arrayOf<Any?>(requestCode, resultCode, data), this, changeQuickRedirect, false, 40425, arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Intent::class.java), Void.TYPE).isSupported) {
            return
        }
        // Request codes without a case here are ignored.
        when (requestCode) {
            // The profile is reloaded only when the matching result code comes back and the page
            // shows the viewer's own profile.
            6001 -> if (resultCode == 6002 && this.profileViewModel.isSelf) {
                this.moreViewModel.requestProfile(this.profileViewModel.currentUserId, this.profileViewModel.pageScene, this.profileViewModel.source, 0)
            }
            7001 -> if (resultCode == 7002 && this.profileViewModel.isSelf) {
                this.moreViewModel.requestProfile(this.profileViewModel.currentUserId, this.profileViewModel.pageScene, this.profileViewModel.source, 0)
            }
            // A 404 error code with a non-empty feed id is passed to the feed controller. Any
            // other result is dropped.
            7006 -> if (resultCode == -1 && data != null) {
                val errorCode = data.getIntExtra("error_code", 0)
                val feedId = data.getStringExtra("feed_id")
                if (errorCode == 404 && !TextUtils.isEmpty(feedId)) {
                    this.dialogHelper?.setFeedTitle(feedId)
                }
            }
            else -> {
            }
        }
    }

    override fun onResume() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 40426, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        super.onResume()
        // This runs on every resume, so avatar info and block status are refreshed each time the
        // page returns to the foreground.
        this.profileViewModel.loadAvatarInfo()
        this.profileViewModel.updateBlackStatus()
    }

    override fun observeShowState() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 40427, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        this.profileViewModel.loadingState.showLoading.observe(this, { booleanVar -> handleShowState(this, booleanVar) })
    }

    override fun onPause() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 40428, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        super.onPause()
        // Stopping voice playback here keeps audio from continuing once the page is no longer in
        // the foreground.
        this.audioAdapter?.stopVoicePlayer()
    }

    override fun onDestroy() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 40429, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        super.onDestroy()
        // Every subscriber below is lateinit. Each must be assigned before onDestroy runs, or
        // reading it throws UninitializedPropertyAccessException.
        feedChangeSubscriber.unregister()
        avatarSubscriber.unregister()
        profileSubscriber.unregister()
        companionSubscriber.unregister()
        attentionSubscriber.unregister()
        blockSubscriber.unregister()
        feedRepository.unregister()
        commentSubscriber.unregister()
        feedCountSubscriber.unregister()
        deleteSubscriber.unregister()
        commentRepository.unregister()
        blockSubscriber2.unregister()
        followSubscriber.unregister()
        editSubscriber.unregister()
        interestSubscriber.unregister()
        giftSubscriber.unregister()
        eventBus.unregister()
        dataSource.unregister()
        // The release calls receive isSelf and its negation, so exactly one of the two flags is
        // true.
        this.dialogHelper?.release(this.profileViewModel.isSelf, !this.profileViewModel.isSelf)
        this.audioAdapter?.releaseVoicePlayer(this.profileViewModel.isSelf, !this.profileViewModel.isSelf)
        // Removing the pending runnable stops the guide-hiding task from firing after the fragment
        // is destroyed.
        ThreadPool.getMainHandler().removeCallbacks(hideGuideRunnable)
        SvgaViewUtils.releaseViews(svgaView)
    }

    override fun getContext(): Context {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 40430, arrayOfNulls<Class<*>>(0), Context::class.java)
        if (result.isSupported) return result.result as Context
        // This never returns null. While the fragment is detached it falls back to the application
        // context, so callers must not rely on getting an Activity.
        return if (super.getContext() != null) super.getContext()!! else DeviceInfo.getAppContext2()
    }

    private fun observeProfileData() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 40431, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        this.profileViewModel.feedListLiveData.observe(this, androidx.lifecycle.Observer { stagePagesData -> handleFeedResponse(this, stagePagesData) })
    }

    private fun observeFollowResult() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 40432, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        this.moreViewModel.profileResponseLiveData.observe(this, androidx.lifecycle.Observer { followReverse -> handleFollowResult(this, followReverse) })
    }

    private fun showInterestTag(data: UserProfileResponse?) {
        if (PatchProxy.proxy(arrayOf<Any?>(data), this, changeQuickRedirect, false, 40433, arrayOf<Class<*>>(UserProfileResponse::class.java), Void.TYPE).isSupported) return
        // This is shown only on someone else's profile. A negative rate leaves the views
        // unchanged.
        if (!this.profileViewModel.isSelf && data != null && data.interestTagCommonRate >= 0) {
            if (this.avatarFrame != null) {
                this.avatarFrame?.visibility = View.VISIBLE
            }
            // For example, a rate of 35 displays as "35%".
            this.distanceText?.text = "${data.interestTagCommonRate}%"
        }
    }

    private fun observeNewUserAvatar() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 40434, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        this.profileViewModel.newUserAvatarLiveData.observe(this, androidx.lifecycle.Observer { newUserAvatarInfoVChatResponse -> handleNewUserAvatar(this, newUserAvatarInfoVChatResponse) })
    }

    private fun observeProfileRefresh() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 40435, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        this.profileViewModel.userProfileLiveData.observe(this, androidx.lifecycle.Observer { data -> handleProfileRefresh(this, data) })
    }

    private fun observeFeedUpdate() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 40436, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        this.profileViewModel.removeFollowLiveData.observe(this, androidx.lifecycle.Observer { aVChatResponse -> onFollowResult(this, aVChatResponse) })
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        private fun handleShowState(instance: HomeProfileFragment, isShowing: Boolean) {
            if (PatchProxy.proxy(arrayOf<Any?>(instance, isShowing), null, changeQuickRedirect, true, 40473, arrayOf<Class<*>>(HomeProfileFragment::class.java, Boolean::class.javaObjectType), Void.TYPE).isSupported) {
                return
            }
            if (isShowing) {
                instance.showLoading()
            } else {
                instance.hideLoading()
            }
        }

        private fun handleFeedResponse(instance: HomeProfileFragment, response: VchatResponse<FeedListResponse?>?) {
            var isMale = false
            if (PatchProxy.proxy(arrayOf<Any?>(instance, response), null, changeQuickRedirect, true, 40474, arrayOf<Class<*>>(HomeProfileFragment::class.java, VchatResponse::class.java), Void.TYPE).isSupported) {
                return
            }

            // isMale stays false until a profile is loaded. The sex field is matched against "M"
            // case-insensitively.
            if (instance.profileViewModel.profile != null) {
                isMale = "M".equals(instance.profileViewModel.profile!!.sex, true)

            }
            // Any failure, including a missing list, still reaches the controller, with a null
            // list and zero remain and count.
            if (response == null || !response.isOk || response.data == null || (response.data as FeedListResponse).lists == null) {
                instance.dialogHelper?.onFeedsLoaded(instance.profileViewModel.isSelf, isMale, instance.profileViewModel.isProfileLoaded, !instance.profileViewModel.isSelf, null, 0, 0)
            } else {
                instance.dialogHelper?.onFeedsLoaded(instance.profileViewModel.isSelf, isMale, instance.profileViewModel.isProfileLoaded, !instance.profileViewModel.isSelf, (response.data as FeedListResponse).lists, (response.data as FeedListResponse).remain, (response.data as FeedListResponse).count)
            }
        }

        private fun handleFollowResult(instance: HomeProfileFragment, response: VchatResponse<UserProfileResponse?>?) {
            if (PatchProxy.proxy(arrayOf<Any?>(instance, response), null, changeQuickRedirect, true, 40476, arrayOf<Class<*>>(HomeProfileFragment::class.java, VchatResponse::class.java), Void.TYPE).isSupported) {
                return
            }
            // On failure the profile is still marked loaded and bound, so the page leaves its
            // loading state.
            if (response == null || !response.isOk || response.data == null) {
                instance.inviteIcon?.visibility = View.GONE
                instance.profileViewModel.setProfileLoaded(true)
                instance.bindProfileInfo()
                if (response != null && !TextUtils.isEmpty(response.em)) {
                    ToastUtil.showShortToast(response.em)
                }
                // Error code 404 closes the host activity unless it is already finishing.
                if (response != null && response.ec == 404) {
                    val activity = instance.activity
                    if (activity != null && !activity.isFinishing) {
                        activity.finish()
                    }
                }
                return
            }
            // Nothing from a successful response is stored once the host activity is gone or going
            // away.
            if (instance.activity == null || instance.activity!!.isFinishing || instance.activity!!.isDestroyed) {
                return
            }
            instance.profileViewModel.setUserProfileResponse(response.data as UserProfileResponse)
            instance.profileViewModel.setProfile(instance.profileViewModel.userProfileResponse?.profile)
            // A logged-off user closes the page only when it is hosted in
            // OtherProfileFeedActivity. Other hosts go on binding the profile.
            if (instance.profileViewModel.profile != null && instance.profileViewModel.profile!!.logoff == 1 && instance.activity is OtherProfileFeedActivity) {
                instance.activity!!.finish()
                ToastUtil.showLongToast("当前用户不存在")
                return
            }
            // The cache, phone binding sync, avatar broadcast and invite icon apply only to the
            // viewer's own profile with a non-empty user id.
            if (instance.profileViewModel.isSelf && instance.profileViewModel.profile != null && !TextUtils.isEmpty(instance.profileViewModel.profile!!.userid)) {
                instance.profileViewModel.cacheProfile(instance.profileViewModel.profile!!.userid, instance.profileViewModel.userProfileResponse)
                instance.profileViewModel.syncPhoneBindInfo()
                instance.saveAvatarAndBroadcast(instance.profileViewModel.profile!!.avatar)
                // The invite icon becomes visible only when the response carries an icon.
                // Otherwise it keeps its current visibility.
                instance.profileViewModel.userProfileResponse?.invite_action?.icon?.let { icon ->
                    instance.inviteIcon?.let { view ->
                        view.visibility = View.VISIBLE
                        Glide.with(view).load(icon).into(view)
                        view.setOnClickListener { view1 -> handleInviteClick(instance, view1) }
                    }
                }
            }
            // Marking the profile loaded comes before binding, so bindProfileInfo sees the loaded
            // state.
            instance.profileViewModel.setProfileLoaded(true)
            instance.profileViewModel.syncSonicConfig()
            instance.bindProfileInfo()
            instance.handleProfileResponse(instance.profileViewModel.userProfileResponse)
            instance.profileViewModel.syncRelation()
            instance.showInterestTag(instance.profileViewModel.userProfileResponse)
            // The preference holds the ids already prompted, joined by commas. After ids a1 and b2
            // it reads ",a1,b2". contains is a plain substring test on that string.
            val str = PreferenceCache.getInstance().get("sp_key_4_new_user_avatar", "") as String
            // userId is force-unwrapped here and throws if it is null when the other conditions
            // hold.
            if (instance.profileViewModel.isSelf && instance.profileViewModel.profile != null && instance.profileViewModel.profile!!.is_new == 1 && !str.contains(instance.profileViewModel.userId!!)) {
                instance.requestAvatarFrame()
            }
            if (instance.dialogHelper != null) {
                val dialogHelper2 = instance.dialogHelper
                // Publishing is enabled only when feed_publish is 1.
                dialogHelper2?.feedPublishEnabled = instance.profileViewModel.profile != null && instance.profileViewModel.profile!!.feed_publish == 1
                val dialogHelper3 = instance.dialogHelper
                // The forbidden state is set only for the viewer's own profile with feed_publish
                // 0. A null profile sets neither flag.
                dialogHelper3?.updatePublishForbidden(instance.profileViewModel.isSelf && instance.profileViewModel.profile != null && instance.profileViewModel.profile!!.feed_publish == 0)
            }
        }

        private fun handleInviteClick(instance: HomeProfileFragment, view: View?) {
            if (PatchProxy.proxy(arrayOf<Any?>(instance, view), null, changeQuickRedirect, true, 40475, arrayOf<Class<*>>(HomeProfileFragment::class.java, View::class.java), Void.TYPE).isSupported) {
                return
            }
            val gotoHelperService: GotoHelperService? = ServiceManager.gotoHelperService
            // Nothing happens when the service or the goto action is null.
            gotoHelperService?.gotoPage(instance.hostContext, instance.profileViewModel.userProfileResponse?.invite_action?.gotoAction)
        }

        private fun handleNewUserAvatar(instance: HomeProfileFragment, response: VchatResponse<NewUserAvatarInfo?>?) {
            if (PatchProxy.proxy(arrayOf<Any?>(instance, response), null, changeQuickRedirect, true, 40477, arrayOf<Class<*>>(HomeProfileFragment::class.java, VchatResponse::class.java), Void.TYPE).isSupported) {
                return
            }
            val data = response?.data
            // A null response or null data shows nothing and records nothing.
            if (data != null) {
                // The prompt is skipped when both title and tag are empty.
                if (TextUtils.isEmpty(data.title) && TextUtils.isEmpty(data.tag)) {
                    return
                }
                // An empty avatar is passed as "" rather than null.
                data.avatarUrl = if (TextUtils.isEmpty(instance.profileViewModel.profile?.avatar)) "" else instance.profileViewModel.profile!!.avatar
                // The dialog is created once and reused. Later calls keep the first data instead
                // of this response.
                if (instance.avatarDialog == null) {
                    instance.avatarDialog = NewUserAvatarDialogFragment.newInstance(data)
                }
                // The dialog is queued through DialogSortManager instead of shown directly, so it
                // is ordered against other queued dialogs.
                DialogSortManager.getInstance().enqueue(NewUserAvatarViewTask(instance, instance.activity) as DialogSortTaskRunnable)
                val str = PreferenceCache.getInstance().get("sp_key_4_new_user_avatar", "") as String
                // Appending the user id here is what the contains check in handleFollowResult
                // reads, so the prompt is requested only once per user.
                PreferenceCache.getInstance().put("sp_key_4_new_user_avatar", str + "," + instance.profileViewModel.userId)
            }
        }

        private fun handleProfileRefresh(instance: HomeProfileFragment, data: UserProfileResponse?) {
            if (PatchProxy.proxy(arrayOf<Any?>(instance, data), null, changeQuickRedirect, true, 40478, arrayOf<Class<*>>(HomeProfileFragment::class.java, UserProfileResponse::class.java), Void.TYPE).isSupported) return
            instance.bindProfileInfo()
        }
    }
}
