/*
 * Runs a user profile page that shows either the viewer's own profile or another user's.
 * initArguments settles whose profile it is and whether it is the viewer's own. initViews then
 * binds the header, builds the feed and audio pages under a shared PagerScrollHelper and starts
 * the first loads. Results come back through LiveData: handleFollowResult stores the loaded
 * UserProfileResponse in HomeProfileViewModel, and bindProfileInfo redraws every header section
 * from getProfile(). Event-bus subscribers are registered in registerSubscribers and unregistered
 * in onDestroy; they write outside changes such as relation, name, avatar, tags and feeds into
 * that same profile object and rebind. A more-menu offers follow, remark, blacklist and report
 * actions, and their results return through further observers.
 */
package com.talvetra.vchat.module_profile.view.fragment

import android.view.View
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.talvetra.svgaplayer.view.MomoSVGAImageView
import com.talvetra.vchat.app.common.base.BaseMvvmFragment
import com.talvetra.vchat.app.common.event.StringEventBase
import com.talvetra.vchat.bb.common.subscriber.CommentCountSubscriber
import com.talvetra.vchat.bb.common.subscriber.FollowEventListener
import com.talvetra.vchat.bb.common.subscriber.LoginSubscriber
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.feed.subscriber.FeedPositionTextEventSubscriber
import com.talvetra.vchat.module_profile.base.ProfileChangeBase
import com.talvetra.vchat.module_profile.base.ProfileLoginBase
import com.talvetra.vchat.module_profile.base.ProfileRefreshBase
import com.talvetra.vchat.module_profile.base.ProfileTagListBase
import com.talvetra.vchat.module_profile.base.ProfileUpdateBase
import com.talvetra.vchat.module_profile.event.ProfileDataBase
import com.talvetra.vchat.module_profile.view.adapter.ProfilePagerAdapter
import com.talvetra.vchat.module_profile.view.dialog.NewUserAvatarDialogFragment
import com.talvetra.vchat.module_profile.view.feed.ProfileFeedController
import com.talvetra.vchat.module_profile.view.feed.ProfileFeedView
import com.talvetra.vchat.module_profile.view.widget.AutoWidthImageView
import com.talvetra.vchat.module_profile.view.widget.HeightChangeLinearLayout
import com.talvetra.vchat.module_profile.view.widget.MaxHeightFlexboxLayout
import com.talvetra.vchat.module_profile.view.window.GuidePopupWindow
import com.ogaclejapan.smarttablayout.SmartTabLayout
import android.os.Handler
import android.text.TextUtils
import androidx.lifecycle.ViewModelProviders
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.api.response.UserProfileResponse
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.entity.VoiceIdentityMainTones
import com.talvetra.vchat.bb.common.entity.VoiceIdentitySonic
import com.talvetra.vchat.app.common.event.AttentionEvent
import com.talvetra.vchat.app.common.event.EventConfig
import com.talvetra.vchat.app.common.event.FeedEvent
import com.talvetra.vchat.app.common.event.StringEvent06
import com.talvetra.vchat.app.common.event.OtherUserProfileEvent
import com.talvetra.vchat.app.common.event.ProfileChangeEvent
import com.talvetra.vchat.app.common.event.ProfileEvent
import com.talvetra.vchat.app.common.event.TwoStringEvent04
import com.talvetra.vchat.app.common.event.UserProfileResponseEvent
import com.talvetra.vchat.app.common.event.VoiceIdentityEvent
import com.talvetra.vchat.app.common.eventtransmit.ProfileEventSubscriber
import com.talvetra.vchat.bb.common.subscriber.AttentionSubscriber
import com.talvetra.vchat.feed.event.FeedCommentEvent
import com.talvetra.vchat.feed.event.FeedIdEvent
import com.talvetra.vchat.feed.event.FeedPositionTextEvent
import com.talvetra.vchat.feed.event.FeedTypeEvent
import com.talvetra.vchat.feed.subscriber.FeedCommentEventSubscriber
import com.talvetra.vchat.feed.subscriber.FeedEventSubscriber
import com.talvetra.vchat.feed.subscriber.FeedIdEventSubscriber
import com.talvetra.vchat.feed.subscriber.FeedTypeEventSubscriber
import com.talvetra.vchat.framework.util.GsonUtils
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.module_profile.event.ProfileData
import com.talvetra.vchat.module_profile.event.ProfileLogin
import com.talvetra.vchat.module_profile.event.ProfileTagList
import com.talvetra.vchat.module_profile.view.dialog.ReportMoreDialog
import com.talvetra.vchat.module_profile.viewmodel.EveryCoinTaskViewModel
import com.talvetra.vchat.module_profile.viewmodel.HomeProfileViewModel
import android.os.Bundle
import androidx.fragment.app.viewModels
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.talvetra.api.selectimage.SelectImageNavigator
import com.talvetra.vchat.bb.common.entity.OtherUserProfileBean
import com.talvetra.vchat.chat.common.util.UrlUtil
import com.talvetra.vchat.module_profile.model.data.entity.ProfileIndexSourceType
import com.talvetra.vchat.satistics.log.ProfileStatLogger
import com.talvetra.vchat.app.common.base.BaseActivity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_profile.R
import com.talvetra.vchat.module_profile.view.activity.OtherProfileFeedActivity
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.talvetra.imageloader.module.GlideManagers
import com.talvetra.vchat.bb.common.entity.ResonanceFromV2Type
import com.talvetra.vchat.bb.common.service.ServiceManager
import com.talvetra.vchat.framework.ui.dialog.HAlertDialog
import com.talvetra.vchat.satistics.log.ProfileLog2
import android.view.Gravity
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.google.android.flexbox.FlexboxLayout
import com.talvetra.vchat.app.common.VchatCloundConfig
import com.talvetra.vchat.bb.common.entity.RouterBundleValue
import com.talvetra.vchat.framework.util.DateUtil
import com.talvetra.vchat.framework.util.PreferenceCache
import com.talvetra.vchat.module_profile.view.widget.ProfileResonanceEditView
import com.talvetra.vchat.satistics.log.ResonanceLog
import com.talvetra.vchat.chat.common.util.BroadcastUtil
import com.talvetra.vchat.satistics.log.NoteTracker
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import android.app.Activity
import android.widget.LinearLayout
import com.talvetra.vchat.chat.common.util.ColorParser
import com.talvetra.vchat.app.common.UiUtils
import com.talvetra.vchat.bb.common.util.collection.StringUtil
import com.talvetra.vchat.framework.util.DensityUtil
import com.talvetra.vchat.module_profile.helper.PagerScrollHelper
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import com.talvetra.vchat.app.common.api.response.BlackListResponse
import com.talvetra.vchat.app.common.api.response.RoomFettleBean
import com.talvetra.vchat.bb.common.dialog.OtherProfileMoreDialog
import com.talvetra.vchat.bb.common.callback.DebouncedClickListener
import com.talvetra.vchat.chat.common.util.PageSourceTracker
import com.talvetra.vchat.framework.event.EventBusUtil
import com.talvetra.vchat.module_profile.event.UserIdEvent
import com.talvetra.vchat.satistics.log.PrivityQaTracker
import android.content.Context
import android.content.Intent
import com.talvetra.vchat.bb.common.entity.NewUserAvatarInfo
import com.talvetra.vchat.app.common.event.BooleanEvent
import com.talvetra.vchat.bb.common.service.GotoHelperService
import com.talvetra.vchat.chat.common.util.DialogSortManager
import com.talvetra.vchat.chat.common.util.DialogSortTaskRunnable
import com.talvetra.vchat.bb.common.widget.SvgaViewUtils
import com.talvetra.vchat.feed.model.data.response.FeedListResponse
import com.talvetra.vchat.framework.event.BaseEvent
import com.talvetra.vchat.framework.thread.ThreadPool
import androidx.lifecycle.Observer
import com.talvetra.vchat.app.common.api.response.AddBlackListResponse
import com.talvetra.vchat.app.common.api.response.UserInRoomInfoResponse
import com.talvetra.vchat.app.common.api.response.WalletResponse
import com.talvetra.vchat.bb.common.entity.FollowToggleResponse
import com.talvetra.vchat.match.model.response.VoiceListResponse

/**
 * Many bodies here begin with PatchProxy.proxy, which receives the arguments, changeQuickRedirect
 * and a method id. When the result reports isSupported, the method returns at once, or returns the
 * proxied value, and the rest of the body is skipped. profileViewModel and viewModel both come
 * from ViewModelProviders.of(this) for HomeProfileViewModel. The provider hands back the instance
 * cached in this fragment's ViewModelStore, so both names reach the same object and state written
 * through one is seen through the other.
 */
class HomeProfileFragment : BaseMvvmFragment() {

    /**
     * Static helpers that receive the fragment as a parameter. Listeners and observers inside the
     * fragment call them with this. The companion also holds the item ids that the more-menu
     * listener reports.
     */
    companion object {
        /**
         * Opens the resonance user center with an empty ResonanceUserCenter value.
         * bindInterestTags attaches this to addInterestTagView on the viewer's own profile when
         * both tag lists are empty.
         */
        private fun onUserCenterClick(
            fragment: HomeProfileFragment,
            view: View
        ) = fragment.openResonanceUserCenter(RouterBundleValue.ResonanceUserCenter())

        private fun onInterestTagClick(
            fragment: HomeProfileFragment,
            view: View
        ){
            // The tag comes from bindInterestTags, which stores the profile's interestTag on
            // ageView before wiring this click.
            val tag = view.tag
            // Only a tag of type InterestTagInfo is converted with convertToResonace and opened.
            // Any other tag, null included, makes the click do nothing.
            if (tag is BaseProfileNoCompanionResponse.InterestTagInfo){
                val resonanceUserCenter = tag.convertToResonace()
                fragment.openResonanceUserCenter(resonanceUserCenter)
            }
        }
    

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Opens /profile/coin_task through ARouter. bindWallet sets this as the click listener of
         * coinView on every bind.
         */
        private fun onCoinTaskClicked(view: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(view),
                    null as Any?,
                    changeQuickRedirect,
                    true,
                    40465,
                    arrayOf<Class<*>>(View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            ARouter.getInstance().build("/profile/coin_task").navigation()
        }

        /**
         * Attached to backButton by bindBackButton when isFollowed() holds. The isFinishing check
         * keeps finish() from being called on an activity that is already closing.
         */
        private fun onBackClicked(fragment: HomeProfileFragment, view: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(fragment, view),
                    null as Any?,
                    changeQuickRedirect,
                    true,
                    40466,
                    arrayOf<Class<*>>(HomeProfileFragment::class.java, View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            val activity = fragment.activity
            if (activity != null && !activity.isFinishing) {
                activity.finish()
            }
        }

        /**
         * Has no effect on the viewer's own profile. For another user it records two note-tracker
         * clicks and then opens the more-menu with getOtherUserProfile(); showMoreDialog returns
         * quietly if that bean is null.
         */
        private fun onMoreClicked(fragment: HomeProfileFragment, view: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(fragment, view),
                    null as Any?,
                    changeQuickRedirect,
                    true,
                    40467,
                    arrayOf<Class<*>>(HomeProfileFragment::class.java, View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            if (!fragment.profileViewModel.isSelf()) {
                NoteTracker.trackProfileTogClick()
                NoteTracker.trackNoteClick("profileTog")
                fragment.showMoreDialog(fragment.profileViewModel.getOtherUserProfile())
            }
        }

        /**
         * Click target of the follow area in the floating guide bar inflated by updateFollowGuide.
         * It goes through toggleFollow, so an existing follow still asks for confirmation, and it
         * logs the source "profileBottom".
         */
        private fun onFollowGuideClicked(fragment: HomeProfileFragment, view: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(fragment, view),
                    null as Any?,
                    changeQuickRedirect,
                    true,
                    40462,
                    arrayOf<Class<*>>(HomeProfileFragment::class.java, View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            fragment.toggleFollow(view, "profileBottom")
        }

        /**
         * Click target of the chat area in the same guide bar. It opens chat exactly as the header
         * chat button does.
         */
        private fun onChatGuideClicked(fragment: HomeProfileFragment, view: View) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(fragment, view),
                    null as Any?,
                    changeQuickRedirect,
                    true,
                    40463,
                    arrayOf<Class<*>>(HomeProfileFragment::class.java, View::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            fragment.openChat()
        }

        /**
         * bindSign posts this when signView has not been measured yet, so the text is set in a
         * later main-thread message.
         */
        private fun setSignText(fragment: HomeProfileFragment, userSign: String) {
            if (PatchProxy.proxy(
                    arrayOf<Any?>(fragment, userSign),
                    null as Any?,
                    changeQuickRedirect,
                    true,
                    40464,
                    arrayOf<Class<*>>(HomeProfileFragment::class.java, String::class.java),
                    Void.TYPE
                ).isSupported
            ) {
                return
            }
            fragment.signView?.setText(userSign)
        }
    

        /**
         * Item positions reported by OtherProfileMoreDialog's listener and matched in
         * showMoreDialog. Positions 5 to 7, and any other value, have no branch and are ignored.
         */
        private const val MORE_DIALOG_ITEM_PRIVATE_CHAT = 4
        private const val MORE_DIALOG_ITEM_REMOVE_FOLLOW = 0

        private const val MORE_DIALOG_ITEM_REPORT = 3
        private const val MORE_DIALOG_ITEM_BLACKLIST = 2
        private const val MORE_DIALOG_ITEM_REMOVE_FOLLOWED = 1

        private const val MORE_DIALOG_ITEM_REMARKS = 8
        private const val MORE_DIALOG_ITEM_REMOVE_BLACK = 9
    


        /**
         * Receives loadingState.loading through observeLoadingState and maps true to showLoading
         * and false to hideLoading.
         */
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

        /**
         * Receives the feed-list LiveData. isMale is true only when the stored profile's sex
         * equals "M", ignoring case, and it stays false while no profile is loaded yet.
         */
        private fun handleFeedResponse(instance: HomeProfileFragment, response: VchatResponse<FeedListResponse>?) {
            var isMale = false
            if (PatchProxy.proxy(arrayOf<Any?>(instance, response), null, changeQuickRedirect, true, 40474, arrayOf<Class<*>>(HomeProfileFragment::class.java, VchatResponse::class.java), Void.TYPE).isSupported) {
                return
            }

            if (instance.profileViewModel.getProfile() != null) {
                isMale = "M".equals(instance.profileViewModel.getProfile()!!.sex, true)

            }
            // Any failed, empty or list-less reply is reported as no feeds with remain and count
            // of 0. For example, an ok reply whose data has lists == null takes this branch, not
            // the one below.
            if (response == null || !response.isOk || response.data == null || (response.data as FeedListResponse).lists == null) {
                instance.dialogHelper?.onFeedsLoaded(instance.profileViewModel.isSelf(), isMale, instance.profileViewModel.isProfileLoaded(), !instance.profileViewModel.isSelf(), null, 0, 0)
            } else {
                instance.dialogHelper?.onFeedsLoaded(instance.profileViewModel.isSelf(), isMale, instance.profileViewModel.isProfileLoaded(), !instance.profileViewModel.isSelf(), (response.data as FeedListResponse).lists, (response.data as FeedListResponse).remain, (response.data as FeedListResponse).count)
            }
        }

        /**
         * Handles every reply on moreViewModel.userProfileLiveData. That covers network loads and
         * the cached reply that loadProfileData re-posts, so both go through the same binding
         * path.
         */
        private fun handleFollowResult(instance: HomeProfileFragment, response: VchatResponse<UserProfileResponse>?) {
            if (PatchProxy.proxy(arrayOf<Any?>(instance, response), null, changeQuickRedirect, true, 40476, arrayOf<Class<*>>(HomeProfileFragment::class.java, VchatResponse::class.java), Void.TYPE).isSupported) {
                return
            }
            // Failure path: hide the invite icon, mark the profile as loaded, and rebind whatever
            // profile is already held. bindProfileInfo returns early when there is none. The
            // server message is toasted when present, and an ec of 404 also closes the host
            // activity.
            if (response == null || !response.isOk || response.data == null) {
                instance.inviteIcon?.visibility = View.GONE
                instance.profileViewModel.setProfileLoaded(true)
                instance.bindProfileInfo()
                if (response != null && !TextUtils.isEmpty(response.em)) {
                    ToastUtil.showShortToast(response.em)
                }
                if (response != null && response.ec == 404) {
                    val activity = instance.activity
                    if (activity != null && !activity.isFinishing) {
                        activity.finish()
                    }
                }
                return
            }
            // A successful reply that arrives after the host activity is gone or closing is
            // dropped without being stored.
            if (instance.activity == null || instance.activity!!.isFinishing || instance.activity!!.isDestroyed) {
                return
            }
            // The profile is taken from the stored response, so getProfile() and
            // getUserProfileResponse().profile refer to the same object after this point.
            instance.profileViewModel.setUserProfileResponse(response.data as UserProfileResponse)
            instance.profileViewModel.setProfile(instance.profileViewModel.getUserProfileResponse()?.profile)
            // A logged-off account (logoff == 1) opened inside OtherProfileFeedActivity closes the
            // page with a long toast. On other hosts the profile is still shown.
            if (instance.profileViewModel.getProfile() != null && instance.profileViewModel.getProfile()!!.logoff == 1 && instance.activity is OtherProfileFeedActivity) {
                instance.activity!!.finish()
                ToastUtil.showLongToast("当前用户不存在")
                return
            }
            // Own profile with a user id: cache the reply under that id, sync phone binding, store
            // and broadcast the avatar if it changed, and show the invite icon only when
            // invite_action carries an icon.
            if (instance.profileViewModel.isSelf() && instance.profileViewModel.getProfile() != null && !TextUtils.isEmpty(instance.profileViewModel.getProfile()!!.userid)) {
                instance.profileViewModel.saveUserProfileResponse(instance.profileViewModel.getProfile()!!.userid, instance.profileViewModel.getUserProfileResponse())
                instance.profileViewModel.syncPhoneBindInfo()
                instance.saveAvatarAndBroadcast(instance.profileViewModel.getProfile()!!.avatar)
                instance.profileViewModel.getUserProfileResponse()?.invite_action?.icon?.let { icon ->
                    instance.inviteIcon?.let { view ->
                        view.visibility = View.VISIBLE
                        Glide.with(view).load(icon).into(view)
                        view.setOnClickListener { view1 -> handleInviteClick(instance, view1) }
                    }
                }
            }
            // Marked as loaded before binding, so later handleFeedResponse calls pass
            // isProfileLoaded() as true. Binding is followed by the spam check, the room request
            // and the relation and sonic syncs.
            instance.profileViewModel.setProfileLoaded(true)
            instance.profileViewModel.syncSonicConfig()
            instance.bindProfileInfo()
            instance.handleProfileResponse(instance.profileViewModel.getUserProfileResponse())
            instance.profileViewModel.syncRelation()
            instance.showInterestTag(instance.profileViewModel.getUserProfileResponse())
            // The preference holds user ids joined with commas by handleNewUserAvatar. For
            // example, a stored value of ",1001" means user 1001 already got the prompt, so
            // requestAvatarFrame is skipped for that user.
            val str = PreferenceCache.getInstance().get("sp_key_4_new_user_avatar", "") as String
            if (instance.profileViewModel.isSelf() && instance.profileViewModel.getProfile() != null && instance.profileViewModel.getProfile()!!.is_new == 1 && !str.contains(instance.profileViewModel.getUserId()!!)) {
                instance.requestAvatarFrame()
            }
            // Publishing is enabled only when feed_publish is 1. The loading indicator flag is
            // true only on the viewer's own profile with feed_publish of 0, which is the same rule
            // onPageSelected applies.
            if (instance.dialogHelper != null) {
                val dialogHelper2 = instance.dialogHelper
                dialogHelper2?.feedPublishEnabled = instance.profileViewModel.getProfile() != null && instance.profileViewModel.getProfile()!!.feed_publish == 1
                val dialogHelper3 = instance.dialogHelper
                dialogHelper3?.updateLoadingIndicator(instance.profileViewModel.isSelf() && instance.profileViewModel.getProfile() != null && instance.profileViewModel.getProfile()!!.feed_publish == 0)
            }
        }

        /**
         * Runs the server-sent invite gotoAction through GotoHelperService. Nothing happens while
         * that service is null.
         */
        private fun handleInviteClick(instance: HomeProfileFragment, view: View?) {
            if (PatchProxy.proxy(arrayOf<Any?>(instance, view), null, changeQuickRedirect, true, 40475, arrayOf<Class<*>>(HomeProfileFragment::class.java, View::class.java), Void.TYPE).isSupported) {
                return
            }
            val gotoHelperService: GotoHelperService? = ServiceManager.gotoHelperService
            gotoHelperService?.gotoPage(instance.mContext, instance.profileViewModel.getUserProfileResponse()?.invite_action?.gotoAction)
        }

        /**
         * Receives getNewUserAvatarLiveData after requestAvatarFrame. A reply with neither title
         * nor tag is ignored.
         */
        private fun handleNewUserAvatar(instance: HomeProfileFragment, response: VchatResponse<NewUserAvatarInfo>?) {
            if (PatchProxy.proxy(arrayOf<Any?>(instance, response), null, changeQuickRedirect, true, 40477, arrayOf<Class<*>>(HomeProfileFragment::class.java, VchatResponse::class.java), Void.TYPE).isSupported) {
                return
            }
            val data = response?.data
            if (data != null) {
                if (TextUtils.isEmpty(data.title) && TextUtils.isEmpty(data.tag)) {
                    return
                }
                // The dialog data gets the current avatar, or an empty string when the profile has
                // none.
                data.avatarUrl = if (TextUtils.isEmpty(instance.profileViewModel.getProfile()?.avatar)) "" else instance.profileViewModel.getProfile()!!.avatar
                // The dialog is created once and kept. A later reply enqueues another task but
                // does not rebuild the dialog with the newer data.
                if (instance.avatarDialog == null) {
                    instance.avatarDialog = NewUserAvatarDialogFragment.newInstance(data)
                }
                // Display is handed to DialogSortManager as a queued task rather than shown here,
                // so its timing depends on that queue.
                DialogSortManager.getInstance().enqueue(NewUserAvatarTask(instance, instance.activity) as DialogSortTaskRunnable)
                val str = PreferenceCache.getInstance().get("sp_key_4_new_user_avatar", "") as String
                // The user id is appended after a comma. handleFollowResult reads this list so the
                // same user is not asked again.
                PreferenceCache.getInstance().put("sp_key_4_new_user_avatar", str + "," + instance.profileViewModel.getUserId())
            }
        }

        /**
         * Receives getUserProfileLiveData. The data argument is not used: it rebinds from whatever
         * the view model already holds.
         */
        private fun handleProfileRefresh(instance: HomeProfileFragment, data: UserProfileResponse?) {
            if (PatchProxy.proxy(arrayOf<Any?>(instance, data), null, changeQuickRedirect, true, 40478, arrayOf<Class<*>>(HomeProfileFragment::class.java, UserProfileResponse::class.java), Void.TYPE).isSupported) return
            instance.bindProfileInfo()
        }
    

        /**
         * Receives getFollowToggleLiveData. On failure it toasts the server message, or a fixed
         * failure text when that message is empty.
         */
        private fun showRemoveResult(result: VchatResponse<*>) {
            if (result.isOk) {
                ToastUtil.showShortToast("移除成功")
            } else {
                ToastUtil.showShortToast(if (TextUtils.isEmpty(result.em)) "移除失败" else result.em)
            }
        }
    
    }
    /**
     * View references. Some are filled in bindViews and others when a ViewStub is inflated. Any of
     * them may still be null when a bind runs, so every use goes through ?.
     */
    private var titleText: TextView? = null
    private var headerView: View? = null
    private var footerView: View? = null
    private var viewPager: ViewPager? = null
    private var frameContainer: FrameLayout? = null
    private var heightChangeLayout: HeightChangeLinearLayout? = null
    private var tabLayout: SmartTabLayout? = null

    private var backView: ImageView? = null
    private var avatarImage: ImageView? = null
    private var portraitView: PortraitView? = null
    private lateinit var nameText: TextView
    private var ageText: TextView? = null
    private var cityText: TextView? = null
    private var signView: TextView? = null
    private var actionText: TextView? = null
    private var distanceText: TextView? = null

    private var followText: TextView? = null
    private var fansCountView: TextView? = null
    private var followMeCountDescView: TextView? = null
    private lateinit var moreImage: ImageView

    private var contentView: View? = null
    private var headerLayout: RelativeLayout? = null
    private var nicknameText: TextView? = null
    private var genderText: TextView? = null
    private var avatarFrame: FrameLayout? = null
    private var companionCountView: TextView? = null
    private var companionCountDescView: TextView? = null
    private var charmIcon: AutoWidthImageView? = null
    private var coverImage: AutoWidthImageView? = null
    private var chatButton: TextView? = null
    private var followButton: TextView? = null
    private var emptyViewStub: ViewStub? = null
    private var badgeStub: ViewStub? = null
    private lateinit var emptyContainer: FrameLayout
    private var interestTagStub: ViewStub? = null

    private var bottomStub: ViewStub? = null
    private var emptyTextView: TextView? = null
    private lateinit var badgeImage: AppCompatImageView
    private var svgaView: MomoSVGAImageView? = null

    /**
     * Scoped to this fragment. It resolves to the same instance as viewModel further down.
     */
    private val viewModelLazy : Lazy<HomeProfileViewModel> = lazy {
         ViewModelProviders.of(this).get(HomeProfileViewModel::class.java)
    }


    private var divider: View? = null
    internal var interestLayout: MaxHeightFlexboxLayout? = null
    internal var bottomTagsLayout: MaxHeightFlexboxLayout? = null
    private var interestExpandView: TextView? = null
    private var addInterestTagView: TextView? = null
    private var hobbyView: TextView? = null
    private var bottomBarView: View? = null
    private lateinit var bottomBarShadow: View
    private lateinit var coinLayout: View
    private lateinit var contactLayout: View
    private lateinit var coinIcon: ImageView
    private var priceView: TextView? = null
    private var coinText: TextView? = null
    private var followHintView: TextView? = null
    private var coinView: TextView? = null
    private var contactView: TextView? = null
    private var blockText: TextView? = null
    private lateinit var tipText: TextView
    private var countText: TextView? = null
    private lateinit var statusText: TextView
    private var pagerAdapter: ProfilePagerAdapter? = null
    /**
     * Resolved lazily by viewModels(), scoped to this fragment, and read through moreViewModel. It
     * carries the profile reply and wallet LiveData.
     */
    private val walletViewModel = viewModels<EveryCoinTaskViewModel>()
    /**
     * Created once in setupPagerAndTabs. Subscribers and observers can fire before that, so each
     * use checks for null.
     */
    private var dialogHelper: ProfileFeedController? = null
    private var audioAdapter: ProfileFeedView? = null
    internal var avatarDialog: NewUserAvatarDialogFragment? = null


    private val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
        }
    }

    private val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
    }


    /**
     * Registered only on the viewer's own profile. It copies a non-empty ProfileData name into
     * userNameView and leaves the stored profile untouched.
     */
    private val dataSource: ProfileDataBase = object : ProfileDataBase() {
        override fun onEventMainThread(event: ProfileData) {
            if (TextUtils.isEmpty(event.name))
                return
            userNameView?.text = event.name
        }
    }

    /**
     * A missing comment count or reply count is passed on as 0. Events without a feed id, or
     * arriving before dialogHelper exists, are dropped.
     */
    private val feedCountSubscriber: FeedCommentEventSubscriber = object : FeedCommentEventSubscriber() {
        override fun onEventMainThread(event: FeedCommentEvent) {
            val feedId = event.feedId
            val count: Int = event.commentCount ?: 0
            if (!TextUtils.isEmpty(feedId) && dialogHelper != null) {
                dialogHelper!!.updateFeedCount(feedId, count, event.replyCount ?: 0)
            }
        }
    }
    private var loginSubscriber: LoginSubscriber? = null

    /** 全局布局监听 Lazy封装 */
    private val globalLayoutListenerLazy: Lazy<ViewTreeObserver.OnGlobalLayoutListener> = lazy {
        object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (userVisibleHint && view?.viewTreeObserver?.isAlive == true && context != null) {
                    if (view?.viewTreeObserver?.isAlive == true) {
                        view?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    }
                }

            }
        }
    }
    private var containerView: View? = null
    private var iconView: ImageView? = null
    private var nicknameText2: TextView? = null
    private var ageText2: TextView? = null
    private var ageText3: TextView? = null
    private var arrowView: ImageView? = null
    /**
     * Built on first access with requireActivity(), so it must first be read while the fragment is
     * attached.
     */
    private val reportDialog: ReportMoreDialog by lazy {
        ReportMoreDialog(requireActivity())
    }
    private val viewModel: HomeProfileViewModel by lazy {
        ViewModelProviders.of(this).get(HomeProfileViewModel::class.java)
    }

    /**
     * Before comparing, an empty relation on the event bean and a null relation on the current
     * profile are both set to "none", so null and "none" do not count as a change. The follow
     * button is redrawn only for the same user id with a different relation, but the profile is
     * rebound for every event with a user id.
     */
    private val profileSubscriber: FollowEventListener = object : FollowEventListener() {
        override fun onEventMainThread(event: OtherUserProfileEvent) {
            val bean = event.profileBean
            if (TextUtils.isEmpty(bean.userid))
                return
            if (TextUtils.isEmpty(bean.relation)) {
                bean.relation = "none"
            }
            if (viewModel.getProfile() != null && viewModel.getProfile()!!.relation == null) {
                viewModel.getProfile()!!.relation = "none"
            }
            if (viewModel.getProfile() != null && viewModel.getProfile()!!.userid == bean.userid && viewModel.getProfile()!!.relation != bean.relation) {
                viewModel.getProfile()!!.relation = bean.relation
                updateFollowButton()
            }
            bindProfileInfo()
        }
    }

    /**
     * Only an event for the user on screen is applied. The name is copied before bindName, and
     * avatar, frame id and decorators are copied before bindAvatar, because each bind reads the
     * fields back from the view model.
     */
    private val feedChangeSubscriber = object : ProfileEventSubscriber() {
        override fun onEventMainThread(event: ProfileEvent?) {
            if (event == null)
                return
            if (null != event.profile
                && TextUtils.equals(event.profile?.userid, viewModel.getUserId())
            ) {
                viewModel.getProfile()?.name = event.profile!!.name
                bindName()
                viewModel.getProfile()?.avatar = event.profile!!.avatar
                viewModel.getProfile()?.avatarframeid = event.profile!!.avatarframeid
                viewModel.getProfile()?.decorators = event.profile!!.decorators
                bindAvatar()
            }
        }
    }

    /**
     * The same ProfileChangeEvent type is handled by blockSubscriber2. On the viewer's own
     * profile, both rebind for one event.
     */
    private val avatarSubscriber = ProfileChangeSubscriber()

    /**
     * Registered only on the viewer's own profile. Any EventConfig event triggers a full rebind.
     */
    private val companionSubscriber: ProfileUpdateBase = object : ProfileUpdateBase() {
        override fun onEventMainThread(event: EventConfig) {
            bindProfileInfo()
        }
    }

    /**
     * Any AttentionEvent redraws the chat and follow buttons from the stored relation.
     */
    private val attentionSubscriber: AttentionSubscriber = object : AttentionSubscriber() {
        override fun onEventMainThread(event: AttentionEvent) {
            bindActionButtons()
        }

    }

    /**
     * Posted by showProfileGuide through addInterestTagView, so the popup opens after that view
     * has been laid out.
     */
    private var guideRun = Runnable { showGuidePopup() }

    private val hideGuideRun = Runnable { dismissGuidePopup() }

    /**
     * Rebinds only when the voice identity event carries main tones with a non-empty name. Other
     * voice events are ignored.
     */
    private val blockSubscriber: LoginSubscriber = object : LoginSubscriber() {
        override fun onEventMainThread(event: VoiceIdentityEvent) {
            val sonic: VoiceIdentitySonic? = event.identity
            if (sonic?.main_tones != null) {
                val main_tones: VoiceIdentityMainTones = sonic.main_tones!!
                if (!TextUtils.isEmpty(main_tones.name)) {
                    bindProfileInfo()
                }
            }
        }
    }

    /**
     * On the viewer's own profile, a FeedEvent reloads the feed page. On others' profiles it is
     * ignored.
     */
    private val feedRepository: FeedEventSubscriber = object : FeedEventSubscriber() {
        override fun onEventMainThread(event: FeedEvent) {
            if (viewModel.isSelf()) {
                refreshTabs()
            }
        }
    }

    /**
     * Passes the removed feed's id to dialogHelper.removeFeed together with isSelf().
     */
    private val commentSubscriber: FeedIdEventSubscriber = object : FeedIdEventSubscriber() {
        override fun onEventMainThread(event: FeedIdEvent) {
            val feedId = event.getFeedId()
            // Feed updates are dropped while dialogHelper is null or the feed id is empty.
            if (!TextUtils.isEmpty(feedId) && dialogHelper != null) {
                dialogHelper!!.removeFeed(feedId, viewModel.isSelf())
            }
        }
    }

    /**
     * A missing position defaults to 0. Status text and position go to updateFeedStatus only when
     * the text is non-empty.
     */
    private val deleteSubscriber: FeedPositionTextEventSubscriber = object : FeedPositionTextEventSubscriber() {
        override fun onEventMainThread(event: FeedPositionTextEvent) {
            val type = event.getText()
            val position = event.getPosition() ?: 0
            if (!TextUtils.isEmpty(type) && dialogHelper != null) {
                dialogHelper!!.updateFeedStatus(type, position)
            }
        }
    }

    /**
     * Forwards the whole event only when it has a non-empty tag and a typeId.
     */
    private val commentRepository: FeedTypeEventSubscriber = object : FeedTypeEventSubscriber() {
        override fun onEventMainThread(event: FeedTypeEvent) {
            if (!TextUtils.isEmpty(event.tag) && event.typeId != null && dialogHelper != null) {
                dialogHelper!!.onFeedTypeEvent(event)
            }
        }
    }

    /**
     * Own-profile ProfileChangeEvent triggers a rebind. Events are ignored on others' profiles.
     */
    private val blockSubscriber2: ProfileChangeBase = object : ProfileChangeBase() {
        override fun onEventMainThread(event: ProfileChangeEvent) {
            if (!viewModel.isSelf())
                return
            bindProfileInfo()
        }
    }

    /**
     * Only on another user's profile: when event.first equals the viewed user id, event.second
     * becomes that profile's ps_name and the name is redrawn.
     */
    private var followSubscriber: CommentCountSubscriber = object : CommentCountSubscriber() {
        override fun onEventMainThread(event: TwoStringEvent04) {
            super.onEventMainThread(event)
            if (!viewModel.isSelf() && !TextFormatUtils.isBlank(event.first) && TextUtils.equals(
                    viewModel.getUserId(),
                    event.first
                ) && viewModel.getProfile() != null
            ) {
                viewModel.getProfile()!!.ps_name = event.second
                bindName()
            }
        }
    }

    /**
     * On the viewer's own profile, a ProfileLogin event schedules a fresh profile load.
     */
    private val editSubscriber: ProfileLoginBase = object : ProfileLoginBase() {
        override fun onEventMainThread(event: ProfileLogin) {
            if (!viewModel.isSelf())
                return
            val handler: Handler = DeviceInfo.getHandler()
            // The reload runs 100 ms later on DeviceInfo.getHandler(). The fragment may be detached by
            // then, so reloadUserProfile checks isAdded first.
            handler.postDelayed({
                reloadUserProfile(this@HomeProfileFragment)
            }, 100)
        }

        private fun reloadUserProfile(fragment: HomeProfileFragment) {
            if (!fragment.isAdded) {
                return
            }
            fragment.profileViewModel.loadUserProfile()
        }
    }

    private val interestSubscriber: ProfileTagListBase = object : ProfileTagListBase() {
        override fun onEventMainThread(event: ProfileTagList) {
            if (!viewModel.isSelf())
                return
            bindProfileInfo()
        }
    }

    private val mOnInterestLayoutListener by lazy {
        InterestLayoutListener(this)
    }

    /**
     * Applies only on the viewer's own profile, for an event about the current user. A reply that
     * carries a profile is pushed into getUserProfileLiveData, whose observer handleProfileRefresh
     * rebinds from the stored state. A reply without a profile rebinds directly.
     */
    private val giftSubscriber: ProfileRefreshBase = object : ProfileRefreshBase() {
        override fun onEventMainThread(event: UserProfileResponseEvent) {
            if (viewModel.getProfile() != null && viewModel.isSelf() && viewModel.getCurrentUserId() == event.userId) {
                if (event.response?.profile != null) {
                    var response = VchatResponse<UserProfileResponse>()
                    response.data = event.response
                    response.ec = 0
                    profileViewModel.getUserProfileLiveData().value = response.data
                } else {
                    bindProfileInfo()
                }
            }
        }
    }

    /**
     * Registered only on the viewer's own profile. The event value is JSON for
     * EditInterestTagInfo: its self list replaces interestTag.self and its remote list replaces
     * interestTag.like, and then only the tag card is redrawn.
     */
    private val eventBus: StringEventBase = object : StringEventBase() {
        override fun onEventMainThread(event: StringEvent06) {
            super.onEventMainThread(event)
            if (!viewModel.isSelf()) {
                return
            }
            if (TextUtils.isEmpty(event.value))
                return
            val remoteInterestTag = GsonUtils.fromJson<BaseProfileNoCompanionResponse.EditInterestTagInfo>(
                event.value,
                BaseProfileNoCompanionResponse.EditInterestTagInfo::class.java
            )
            viewModel.getUserProfileResponse()?.interestTag?.self = remoteInterestTag.self
            viewModel.getUserProfileResponse()?.interestTag?.like = remoteInterestTag.remote
            bindInterestTags()
        }

    }

    /**
     * Declared inner so it can read activity and viewModel. It rebinds on the viewer's own profile
     * and skips events once the activity is gone.
     */
    inner class ProfileChangeSubscriber : ProfileChangeBase() {
        override fun onEventMainThread(event: ProfileChangeEvent) {
            if (activity == null) {
                return
            }
            if (!viewModel.isSelf())
                return
            bindProfileInfo()
        }
    }
    private var priceText: TextView? = null
    private var charmStub: ViewStub? = null
    private var bottomBar: View? = null
    private var bottomBar2: View? = null
    private var profileGuidePopup: GuidePopupWindow? = null
    private var pagerContainer: FrameLayout? = null
    private var backButton: ImageView? = null
    private var vipIcon: AppCompatImageView? = null
    /**
     * Created on first access with requireContext(). The getContext override below never returns
     * null, so this resolves even when the fragment is detached.
     */
    private val bottomDialogLazy = lazy { ReportMoreDialog(requireContext()) }
    private val bottomDialog: ReportMoreDialog
        get() = bottomDialogLazy.value

    private val profileViewModel : HomeProfileViewModel by viewModelLazy
    private val moreViewModel: EveryCoinTaskViewModel
        get() = walletViewModel.value

    private val hideProfileGuideRunnable = object : Runnable {
        override fun run() {
            dismissGuidePopup()
        }
    }

    /**
     * Returns Unit on both paths. The request is sent only while an activity is attached, and its
     * reply arrives at handleNewUserAvatar.
     */
    private fun requestAvatarFrame(): Unit? {
        if (activity == null) {
            return Unit
        }
        profileViewModel.getNewUserAvatarDialogInfo(ProfileIndexSourceType.PROFILE_AVATAR_FRAME.type)
        return Unit
    }

    /**
     * Only one popup exists at a time. dismissGuidePopup clears profileGuidePopup so a later call
     * can create another. The count and time stored here are the limits that showProfileGuide
     * checks.
     */
    private fun showGuidePopup() {
        if (profileGuidePopup == null) {
            // Remember how often and when the guide was last shown
            val count = PreferenceCache.getInstance().get("sp_key_4_guide_profile_num_config", 0) as Int
            PreferenceCache.getInstance().put("sp_key_4_guide_profile_num_config", count + 1)
            PreferenceCache.getInstance().put("sp_key_4_guide_profile_time_config", System.currentTimeMillis())
            val activity = activity
            if (activity != null && !activity.isFinishing) {
                val popup = GuidePopupWindow.create(activity)
                profileGuidePopup = popup
                popup?.showAsDropDown(addInterestTagView)
                // The guide hides itself after three seconds
                ThreadPool.getMainHandler().remove(hideProfileGuideRunnable)
                ThreadPool.getMainHandler().postDelayed(hideProfileGuideRunnable, 3000L)
            }
        }
    }

    /**
     * Pauses both lists now and resumes them in a later main-thread message, after the current
     * frame's work has run.
     */
    private fun restartAnimations() {
        if (dialogHelper != null) {
            dialogHelper!!.pause()
        }
        if (audioAdapter != null) {
            audioAdapter!!.pause()
        }
        ThreadPool.getMainHandler().post {
            if (dialogHelper != null) {
                dialogHelper!!.resume()
            }
            if (audioAdapter != null) {
                audioAdapter!!.resume()
            }
        }
    }

    /**
     * Clears the reference so showGuidePopup may show again, and cancels the pending three-second
     * hide.
     */
    private fun dismissGuidePopup() {
        if (profileGuidePopup != null) {
            profileGuidePopup!!.dismiss()
            profileGuidePopup = null
            ThreadPool.getMainHandler().remove(hideProfileGuideRunnable)
        }
    }

    /**
     * Hiding the fragment also closes the guide popup.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            dismissGuidePopup()
        }
    }

    /**
     * Own profile: opens the editor with the search profile and request code 6001;
     * onActivityResult reloads the profile when it returns 6002. Another user's profile: opens the
     * more-menu instead.
     */
    private fun openProfileEdit() {
        if (profileViewModel.isSelf()) {
            val bundle = Bundle()
            bundle.putSerializable("bundle_key_4_user_profile", profileViewModel.getSearchProfile())
            ARouter.getInstance().build("/profile/profile_edit").with(bundle)
                .navigation(activity, 6001)
        } else {
            showMoreDialog(profileViewModel.getOtherUserProfile())
        }
    }

    /**
     * Sends the current remark (ps_name), or an empty string without a profile, together with the
     * viewed user id, and then logs the edit.
     */
    private fun openRemarkChange() {
        val postcard: Postcard = ARouter.getInstance().build("/profile/change_remarks")
        val psName = if (profileViewModel.getProfile() != null) profileViewModel.getProfile()!!.ps_name else ""
        postcard.withString("bundle_key_4_remarks_name", psName).withString("bundle_key_4_user_id", profileViewModel.getUserId())
            .navigation()
        ProfileStatLogger.logRemarkEdit("profile")
    }

    fun openSettings() {
        ARouter.getInstance().build("/app/setting").navigation()
    }

    /**
     * Does nothing until a profile is loaded. It previews the medium-size avatar URL and passes
     * the portrait's circle image as the view to start from.
     */
    private fun previewAvatar() {
        if (profileViewModel.getProfile() == null) {
            return
        }
        val profile = profileViewModel.getProfile()!!
        val url = UrlUtil.getImageUrl(profile.avatar, UrlUtil.ImageSizeType.MEDIUM)
        val bundle = Bundle()
        bundle.putString("single_image_url", url)
        SelectImageNavigator.startPreview(bundle, portraitView?.mCircleImageView)
    }

    /**
     * Without arguments the source is "native_user", and the user id is set to the current user
     * only if isSelf() already holds.
     */
    override fun initArguments(bundle: Bundle?) {
        if (bundle == null) {
            profileViewModel.setSource("native_user")
            if (profileViewModel.isSelf()) {
                (activity as? BaseActivity)?.setPageName(if (profileViewModel.isSelf()) "\u4e2a\u4eba\u4e3b\u9875" else "\u4ed6\u4eba\u4e3b\u9875")
                profileViewModel.setUserId(profileViewModel.getCurrentUserId())
            }
            return
        }
        // Every key has a default, so a bundle with missing keys still yields a consistent state.
        profileViewModel.setProfileRequest(bundle.getBoolean("bundle_key_4_profile_request", true))
        profileViewModel.setGroupId(bundle.getString("bundle_key_4_group_id"))
        profileViewModel.setShowBack(bundle.getBoolean("bundle_key_4_profile_show_back", false))
        profileViewModel.setSelf(bundle.getBoolean("bundle_key_4_profile_me", true))
        profileViewModel.setOtherUserProfile(if (bundle.getSerializable("bundle_key_4_profile_info") is OtherUserProfileBean) bundle.getSerializable("bundle_key_4_profile_info") as OtherUserProfileBean else null)
        profileViewModel.setUserId(bundle.getString("bundle_key_4_user_id"))
        profileViewModel.setSource(bundle.getString("bundle_key_4_source"))
        profileViewModel.setTraceId(bundle.getString("bundle_key_4_traceid"))
        profileViewModel.setVisitor(bundle.getBoolean("bundle_key_4_is_visitor", true))
        profileViewModel.setSearchProfile(if (bundle.getSerializable("bundle_key_4_profile_search") is UserProfileResponse) bundle.getSerializable("bundle_key_4_profile_search") as UserProfileResponse else null)
        // The user id is resolved in this order: the passed OtherUserProfileBean wins; otherwise
        // the search profile is used unless shouldSkipSearchProfile(); otherwise
        // bundle_key_4_user_id stays.
        if (profileViewModel.getOtherUserProfile() != null) {
            profileViewModel.setUserId(profileViewModel.getOtherUserProfile()!!.userid)
            profileViewModel.setProfile(OtherUserProfileBean.convertToProfile(profileViewModel.getOtherUserProfile()))
        } else if (!profileViewModel.shouldSkipSearchProfile() && profileViewModel.getSearchProfile() != null) {
            profileViewModel.setProfile(profileViewModel.getSearchProfile()!!.profile)
            profileViewModel.setUserId(profileViewModel.getSearchProfile()!!.profile.userid)
            profileViewModel.setOtherUserProfile(OtherUserProfileBean.convert(profileViewModel.getSearchProfile()!!.profile))
        }
        // isSelf is recomputed from ids and overrides bundle_key_4_profile_me. For example,
        // me=true with user id "B" while the current user is "A" ends as not self.
        profileViewModel.setSelf(profileViewModel.getCurrentUserId() != null && profileViewModel.getCurrentUserId() == profileViewModel.getUserId())
        // An own profile opened without a source falls back to "native_user". The page name is
        // then picked from isSelf.
        if (profileViewModel.isSelf() && TextUtils.isEmpty(profileViewModel.getSource())) {
            profileViewModel.setSource("native_user")
        }
        (activity as? BaseActivity)?.setPageName(if (profileViewModel.isSelf()) "\u4e2a\u4eba\u4e3b\u9875" else "\u4ed6\u4eba\u4e3b\u9875")
    }
    private lateinit var extraViewModelLazy: Lazy<*>

    /**
     * Looks views up by id from the inflated layout, then wires four clicks. Only the remarks icon
     * is guarded against double taps by DoubleClickInterceptor.
     */
    override fun bindViews(view: View?) {
        super.bindViews(view)
        titleNameView = view?.findViewById(R.id.user_profile_name)
        titleBlankView = view?.findViewById(R.id.user_profile_title_blank_view)
        titleRootLayout = view?.findViewById(R.id.user_profile_title_root_layout)
        viewPager = view?.findViewById(R.id.user_profile_view_pager)
        pagerContainer = view?.findViewById(R.id.profile_view_pager_header)
        heightChangeLayout = view?.findViewById(R.id.profile_view_header_content)
        tabLayout = view?.findViewById(R.id.profile_tab_layout)
        backButton = view?.findViewById(R.id.user_profile_back)
        backgroundImage = view?.findViewById(R.id.user_profile_content_layout)
        portraitView = view?.findViewById(R.id.user_profile_avatar_iv)
        avatarMaskView = view?.findViewById(R.id.tv_user_profile_avatar_mask)
        userNameView = view?.findViewById(R.id.user_name)
        changeRemarksView = view?.findViewById(R.id.tv_change_remarks_icon)
        userNameMeasureView = view?.findViewById(R.id.user_name_measure)
        signView = view?.findViewById(R.id.profile_user_sign)
        editView = view?.findViewById(R.id.user_profile_edit)
        settingView = view?.findViewById(R.id.profile_setting)
        coinView = view?.findViewById(R.id.profile_coin)
        followView = view?.findViewById(R.id.profile_follow)
        moreButton = view?.findViewById(R.id.other_profile_more)
        titleBottomLine = view?.findViewById(R.id.user_profile_title_bottom_line)
        roomInfoLayout = view?.findViewById(R.id.profile_user_room_info)
        roomCardTitleView = view?.findViewById(R.id.profile_user_room_card_title)
        roomCardDescView = view?.findViewById(R.id.profile_user_room_card_desc)
        scoreLayout = view?.findViewById(R.id.profile_gm_score_fl)
        scoreView = view?.findViewById(R.id.tv_score)
        priceView = view?.findViewById(R.id.profile_user_sex_age)
        wealthIcon = view?.findViewById(R.id.profile_user_wealth_image_view)
        charmIcon = view?.findViewById(R.id.profile_user_charm_image_view)
        chatButton = view?.findViewById(R.id.profile_send_msg)
        followButton = view?.findViewById(R.id.profile_follow_btn)
        interestTagStub = view?.findViewById(R.id.profile_interest_tag_card_view_stub)
        companionGiftStub = view?.findViewById(R.id.profile_follow_companion_gift_view_stub)
        feedPublishCover = view?.findViewById(R.id.feed_publish_cover_layout)
        feedPublishGuideStub = view?.findViewById(R.id.feed_publish_guide_view_stub)
        followGuideStub = view?.findViewById(R.id.profile_follow_guide_view_stub)
        feedPublishButton = view?.findViewById(R.id.feed_publish_btn)
        inviteIcon = view?.findViewById(R.id.profile_invite_icon)
        view?.findViewById<View>(R.id.tv_change_remarks_icon)?.setOnClickListener {
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
            openRemarkChange()
        }
        view?.findViewById<View>(R.id.profile_setting)?.setOnClickListener {
            openSettings()
        }
        view?.findViewById<View>(R.id.user_profile_avatar_iv)?.setOnClickListener {
            previewAvatar()
        }
        view?.findViewById<View>(R.id.user_profile_edit)?.setOnClickListener {
            openProfileEdit()
        }
    }

    override fun getLayoutId(): Int = R.layout.profile_framgment_user_profile

    /**
     * isSelf must already be settled here, because it decides whether the four own-profile
     * subscribers are registered. onDestroy unregisters all eighteen, including those four.
     */
    override fun registerSubscribers() {
        profileSubscriber.register()
        feedRepository.register()
        commentSubscriber.register()
        feedCountSubscriber.register()
        deleteSubscriber.register()
        commentRepository.register()
        blockSubscriber2.register()
        followSubscriber.register()
        editSubscriber.register()
        attentionSubscriber.register()
        blockSubscriber.register()
        interestSubscriber.register()
        feedChangeSubscriber.register()
        avatarSubscriber.register()
        // These are only needed on the user's own profile
        if (profileViewModel.isSelf()) {
            dataSource.register()
            companionSubscriber.register()
            giftSubscriber.register()
            eventBus.register()
        }
    }

    /**
     * Order matters. setupPagerAndTabs creates dialogHelper and audioAdapter before
     * bindProfileInfo and refreshTabs use them. The observers are attached after loadProfileData,
     * and LiveData hands an observer the latest value once it is active, so a cached reply set
     * synchronously there still reaches handleFollowResult.
     */
    override fun initViews() {
        if (activity == null) return

        setupSvgaAndHeader()
        bindBackButton()
        bindOtherUserViews()
        setupPagerAndTabs()
        bindProfileInfo()
        trackCurrentTab()
        initDataObservers()
        initSubModules()
    }

    /**
     * Attaches the LiveData observers for wallet, profile reply, follow and removal results,
     * blacklist status, voice list, room labels, feed list and new-user avatar.
     */
    private fun initSubModules() {
        observeWallet()
        observeFollowResult()
        observeFeedUpdate()
        observeProfileRefresh()
        observeRemoveResult()
        observeBlackListResult()
        observeUnblockResult()
        observeVoiceList()
        observeLabels()
        observeProfileData()
        observeNewUserAvatar()
    }

    /**
     * Starts the requests: the own profile if none is held, the feed page, then the profile reply
     * itself.
     */
    private fun initDataObservers() {
        requestProfileIfNeeded()
        refreshTabs()
        loadProfileData()
    }

    /**
     * Asks for the sonic list of the current user on the viewer's own profile and of the viewed
     * user otherwise.
     */
    private fun requestFollowStatus() {
        profileViewModel.sonicList(
            if (profileViewModel.isSelf()) profileViewModel.getCurrentUserId() else profileViewModel.getUserId()
        )
    }

    /**
     * Own profile only: reloads the profile reply through moreViewModel with first-load flag 0.
     */
    private fun loadUserRoomInfo() {
        if (activity != null && profileViewModel.isSelf()) {
            moreViewModel.getUserProfile(profileViewModel.getCurrentUserId(), profileViewModel.getPageScene(), profileViewModel.getSource(), 0)
        }
    }

    /**
     * Loads the response's background image with a crossfade. A plain color drawable stands in
     * while loading and another one on error. It does nothing while the view, the response or its
     * background is missing.
     */
    private fun bindBackground() {
        if (backgroundImage == null) return
        val userProfileResponse = profileViewModel.getUserProfileResponse()
        if (userProfileResponse == null || userProfileResponse.background == null) return

        val defaultBackground: Drawable = ColorDrawable(Color.parseColor("#fafafa"))
        val placeholderBackground: Drawable = ColorDrawable(Color.parseColor("#cccccc"))
        Glide.with(backgroundImage!!).load(profileViewModel.getUserProfileResponse()!!.background.img).apply(
            RequestOptions().placeholder(defaultBackground).error(placeholderBackground)
        ).transition(DrawableTransitionOptions.withCrossFade()).into(backgroundImage!!)
    }

    /**
     * Runs the spam check first. For non-official accounts it then requests room info, whose reply
     * reaches onLabelsResult and then bindRoomBanner.
     */
    private fun handleProfileResponse(response: UserProfileResponse?) {
        response?.profile?.let { profile ->
            handleSpamBan(profile.is_spam == 1)
            if (!profile.isOffical) {
                profileViewModel.getUserInRoom(profile.userid, profileViewModel.getSource())
            }
        }
    }

    // Leaves another user's profile page when that user has been banned
    private fun handleSpamBan(isBanned: Boolean) {
        if (isBanned && getActivity() is OtherProfileFeedActivity) {
            ToastUtil.showLongToast("该用户涉嫌违规，已被封禁")
            activity?.finish()
        }
    }

    /**
     * Called from many subscribers and observers, so it must be safe to repeat. It does nothing
     * until a profile exists, and each section binder sets its views both shown and hidden.
     */
    private fun bindProfileInfo() {
        if (profileViewModel.getProfile() == null) return

        heightChangeLayout?.visibility = View.VISIBLE
        bindAvatar()
        bindName()
        bindSexAndAge()
        updateWealthIcon()
        updateCharmIcon()
        bindSign()
        bindActionButtons()
        bindInterestTags()
        bindWallet()
        updateFollowCards()
        bindBackground()
        bindFollowCounts()

        // The audio page gets the full response rather than just the profile. The feed controller
        // gets the empty hint, the loading state and, on the viewer's own profile only, the
        // profile itself.
        audioAdapter?.let { adapter ->
            profileViewModel.getUserProfileResponse()?.let {
                adapter.bindProfile(profileViewModel.isSelf(), it)
            }
        }

        val isMale = ("M".equals(profileViewModel.getUserProfileResponse()?.profile?.sex, ignoreCase = true))
        dialogHelper?.showEmptyHint(profileViewModel.isSelf(), isMale)
        dialogHelper?.updateLoadingIndicator(profileViewModel.isSelf())
        if (profileViewModel.isSelf()) {
            dialogHelper?.bindProfile(profileViewModel.getProfile())
        }
    }

    /**
     * Own profile: pushes follow and follower counts into EventConfig's static text setters and
     * shows the empty view. Others: hides it.
     */
    private fun bindFollowCounts() {
        if (profileViewModel.isSelf()) {
            if (profileViewModel.getUserProfileResponse() == null) return
            profileViewModel.getUserProfileResponse()?.profile?.let { profile ->
                EventConfig.setFirstText(profile.follow_count)
                EventConfig.setSecondText(profile.follower_count)
            }
            dialogHelper?.setEmptyVisibility(View.VISIBLE)
        } else {
            dialogHelper?.setEmptyVisibility(View.GONE)
        }
    }

    /**
     * Only "F", ignoring case, picks the female badge and background. Any other value, null
     * included, gets the male ones. The age is written as text.
     */
    private fun bindSexAndAge() {
        priceView?.visibility = View.VISIBLE
        if ("F".equals(profileViewModel.getProfile()?.sex, ignoreCase = true)) {
            priceView?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bbc_room_member_card_female, 0, 0, 0)
            priceView?.setBackgroundResource(R.drawable.bbc_room_member_card_female_tag_bg)
        } else {
            priceView?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bbc_room_member_card_male, 0, 0, 0)
            priceView?.setBackgroundResource(R.drawable.bbc_room_member_card_male_tag_bg)
        }
        priceView?.text = "${profileViewModel.getProfile()?.age}"
    }

    private var titleNameView: TextView? = null
    private var titleBlankView: View? = null
    private var titleRootLayout: View? = null
    private var backgroundImage: ImageView? = null
    private var avatarMaskView: TextView? = null
    private var userNameView: TextView? = null
    private var changeRemarksView: TextView? = null
    // The title bar's share entry: the layout holds none, so it stays null.
    private var shareText: TextView? = null
    private var userNameMeasureView: TextView? = null
    private var editView: TextView? = null
    private var settingView: TextView? = null
    private var followView: TextView? = null
    private var moreButton: ImageView? = null
    private var titleBottomLine: View? = null
    private var roomInfoLayout: RelativeLayout? = null
    private var roomCardTitleView: TextView? = null
    private var roomCardDescView: TextView? = null
    private var scoreLayout: FrameLayout? = null
    private var scoreView: TextView? = null
    private var wealthIcon: AutoWidthImageView? = null
    private var companionGiftStub: ViewStub? = null
    private var feedPublishCover: FrameLayout? = null
    private var feedPublishGuideStub: ViewStub? = null
    private var followGuideStub: ViewStub? = null
    private var feedPublishButton: TextView? = null
    private var inviteIcon: AppCompatImageView? = null
    private var interestTagLayout: MaxHeightFlexboxLayout? = null
    private var companionTagLayout: MaxHeightFlexboxLayout? = null
    private var tagTitleView: TextView? = null
    private var tagDescView: TextView? = null
    private var interestCardView: View? = null
    private var companionCardView: View? = null
    private var followGuideView: View? = null
    private var companionIcon: ImageView? = null
    private var fansCountDescView: TextView? = null
    private var followCountView: TextView? = null
    private var followCountDescView: TextView? = null
    private var giftCountView: TextView? = null
    private var giftDescView: TextView? = null
    private var ageView: TextView? = null

    private var headerTextView: TextView? = null
    private var iconImageView: ImageView? = null
    private var primaryTextView: TextView? = null
    private var secondaryTextView: TextView? = null
    private var hintTextView: TextView? = null

    /**
     * Uses coverImage for the wealth icon. It shows the icon when the profile has wealth info and
     * otherwise hides the view and clears its click listener.
     */
    private fun updateWealthIcon() {
        // also keeps the receiver, so the hide branch only runs when there is no wealth info
        coverImage?.takeIf {
            profileViewModel.getProfile()?.wealth!=null
        }?.also {
            coverImage?.visibility =View.VISIBLE
            GlideManagers.with(it).load(profileViewModel.getProfile()?.wealth?.icon).into(it)
        }?:run{
            coverImage?.visibility =View.GONE
            coverImage?.setOnClickListener(null)
        }
    }

    /**
     * The run block ends with setOnClickListener, which yields Unit, a non-null value. The ?:
     * branch therefore runs only when takeIf yields null because the profile has no charm info. A
     * click opens the charm gotoAction through GotoHelperService.
     */
    private fun updateCharmIcon() {
        charmIcon?.takeIf {
            profileViewModel.getProfile()?.charm!=null
        }?.run {
            charmIcon?.visibility = View.VISIBLE
            GlideManagers.with(this).load(profileViewModel.getProfile()?.charm?.icon).into(this)
            charmIcon?.setOnClickListener {
                ServiceManager.gotoHelperService?.gotoPage(this@HomeProfileFragment.mContext, profileViewModel.getProfile()?.charm?.gotoAction)
            }
        }?:run{
            charmIcon?.visibility = View.GONE
            charmIcon?.setOnClickListener(null)
        }
    }



    /**
     * Own profile: hides chat and follow and clears their listeners. Others: redraws the follow
     * label, then wires follow (logged as "profile"), the top follow hint (logged as "profileTop")
     * and chat.
     */
    private fun bindActionButtons() {
        if(profileViewModel.isSelf()){
            chatButton?.let {
                it.visibility = View.GONE
                it.setOnClickListener(null)
            }
            followButton?.let {
                it.visibility = View.GONE
                it.setOnClickListener(null)
            }
        }else{
            updateFollowButton()
            followButton?.setOnClickListener { v -> toggleFollow(v, "profile") }
            followHintView?.setOnClickListener { v ->
               toggleFollow(v, "profileTop")
            }
            chatButton?.setOnClickListener { openChat() }
        }
    }



    /**
     * Logs the message click first. Without a chat_goto it routes to /im_module/chat with the
     * profile's id, remark name, avatar, sign, sex, relation and official flag, and adds the
     * source only when it is non-empty. Otherwise it runs the server-sent chat_goto.
     */
    private fun openChat() {

        if (profileViewModel.getProfile() == null){
            return
        }

        ProfileLog2.instance.logProfileMsg("", "profile")

        if (TextUtils.isEmpty(profileViewModel.getProfile()!!.chat_goto)) {
            val bundle = Bundle()
            bundle.putString("bundle_key_4_user_id", profileViewModel.getProfile()!!.userid)
            bundle.putString("bundle_key_4_user_nick_name", profileViewModel.getProfile()!!.psName)
            bundle.putString("bundle_key_4_user_portrait_url", profileViewModel.getProfile()!!.avatar)
            bundle.putString("bundle_key_4_user_sign", profileViewModel.getProfile()!!.sign)
            bundle.putString("bundle_key_4_gender", profileViewModel.getProfile()!!.sex)
            bundle.putString("bundle_key_4_relation", profileViewModel.getProfile()!!.fixRelation)
            bundle.putInt("bundle_key_4_offical", profileViewModel.getProfile()!!.offical)

            if (!TextUtils.isEmpty(profileViewModel.getSource())) {
                bundle.putString("bundle_key_4_source", profileViewModel.getSource())
            }
            ARouter.getInstance().build("/im_module/chat").with(bundle).navigation()
        }else{
            ServiceManager.gotoHelperService?.gotoPage(mContext, profileViewModel.getProfile()!!.chat_goto);
        }
    }

    /**
     * Returns without a profile. setBlocked(true) is set before either path. Unfollowing ("follow"
     * or "friend") waits for a confirm dialog; any other relation sends the toggle at once.
     */
    private fun toggleFollow(it: View, logType: String) {



        if (profileViewModel.getProfile() == null){
            return
        }

        profileViewModel.setBlocked(true)
        if ("follow" == profileViewModel.getProfile()!!.relation || "friend" == profileViewModel.getProfile()!!.relation) {
            HAlertDialog.createWithMessage(it.context, "确定要取消关注吗?", null) { _ ->
                sendFollowAction(logType)
            }.show()
        } else {
            sendFollowAction(logType)
        }
    }

    /**
     * The view model's followToggle receives only the log source. The current relation decides the
     * direction on its side.
     */
    private fun sendFollowAction(from: String) {
        profileViewModel.followToggle(from)
    }

    /**
     * An empty relation is written back as "none" on the profile itself. "follow" and "friend"
     * hide the top hint. "none" and "follower" show it, and only on another user's profile. A
     * relation outside these four leaves the button as it was.
     */
    private fun updateFollowButton() {

        if (profileViewModel.getProfile() == null){
            return
        }

        if (TextUtils.isEmpty(profileViewModel.getProfile()!!.relation)) {
            profileViewModel.getProfile()!!.relation = "none"
        }

        when (profileViewModel.getProfile()!!.relation) {
            "follow" -> {
                followButton?.text = "已关注"
                followHintView?.let {
                    it.text = "已关注"
                    it.visibility = View.GONE
                }
                followButton?.setBackgroundResource( R.drawable.profile_home_profile_follow_status_bg)
            }
            "friend" -> {
                followButton?.text = "相互关注"

                followHintView?.let {
                    it.text = "相互关注"
                    it.visibility = View.GONE
                }

                followButton?.setBackgroundResource( R.drawable.profile_home_profile_follow_status_bg)
            }
            "none", "follower" -> {
                followButton?.text = "+ 关注"
                followHintView?.let {
                    it.text = "关注"
                    if(!profileViewModel.isSelf()){
                        it.visibility = View.VISIBLE
                    }
                }
                followButton?.setBackgroundResource( R.drawable.profile_other_follower_msg_btn_bg)
            }
        }
    }

    /**
     * No interestTag at all hides the card (divider) and stops. When both lists are empty, only
     * the viewer's own profile goes on, so the edit entries can still appear.
     */
    private fun bindInterestTags() {
        val interestTagInfo = profileViewModel.getUserProfileResponse()?.interestTag

        if(interestTagInfo == null) {
            divider?.visibility = View.GONE
            return
        }

        val interesTagSelfEmpty = interestTagInfo.self == null || interestTagInfo.self.size == 0
        val interesTagLikeEmpty = interestTagInfo.like == null || interestTagInfo.like.size == 0
        if (interesTagSelfEmpty && interesTagLikeEmpty) {
            if (!profileViewModel.isSelf()) {
                divider?.visibility = View.GONE
                return
            }
        }

        // The stub is inflated on first need and divider keeps the inflated card. Later calls only
        // show it again and reuse the child references found here.
        divider?.let {
            it.visibility = View.VISIBLE
        }?:run{
            divider = interestTagStub?.inflate()
            interestLayout = divider?.findViewById(R.id.other_interest_tag_layout)
            bottomTagsLayout = divider?.findViewById(R.id.hope_interest_tag_layout)
            addInterestTagView = divider?.findViewById(R.id.add_interest_tag)
            interestExpandView = divider?.findViewById(R.id.interest_tag_expand)
            ageView = divider?.findViewById(R.id.profile_interest_tag_edit_tv)
        }

        // Own profile without tags: the add entry is hidden but keeps the user-center click. Own
        // profile with tags: the edit text is shown and carries the tag info that
        // onInterestTagClick reads. Other users: both entries are hidden and lose their clicks.
        if (profileViewModel.isSelf()) {
            if (interesTagSelfEmpty && interesTagLikeEmpty) {
                addInterestTagView?.let {
                    it.visibility = View.GONE
                }
                addInterestTagView?.setOnClickListener { onUserCenterClick(this, it) }

                ageView?.let {
                    it.visibility = View.GONE
                }
                ageView?.setOnClickListener(null)
            } else {
                addInterestTagView?.let {
                    it.visibility = View.GONE
                }
                addInterestTagView?.setOnClickListener(null)

                ageView?.let {
                    it.visibility = View.VISIBLE
                    it.tag = interestTagInfo
                }
                ageView?.setOnClickListener { onInterestTagClick(this, it) }
            }
        } else {
            addInterestTagView?.let {
                it.visibility = View.GONE
            }
            addInterestTagView?.setOnClickListener(null)

            ageView?.let {
                it.visibility = View.GONE
            }
            ageView?.setOnClickListener(null)
        }

        // Each list reserves avatar-size space only when the other list has tags. For example,
        // with an empty self list, bottomTagsLayout reserves 0.
        bottomTagsLayout?.setReservedSpace(interestLayout, if (interesTagSelfEmpty) 0 else profileViewModel.getAvatarSize())
        interestLayout?.setReservedSpace(null, if (interesTagLikeEmpty) 0 else profileViewModel.getAvatarSize())

        bottomTagsLayout?.let {
            it.configureMaxHeight(true, profileViewModel.getAvatarSize(), 5)
            it.visibility = View.VISIBLE
        }

        interestLayout?.let {
            it.configureMaxHeight(true, profileViewModel.getAvatarSize(), 5)
            it.visibility = View.VISIBLE
        }
        // Own profile uses first-person prefixes. For others, "F" sex (ignoring case) picks the
        // female pronoun; any other sex, or no profile, picks the male one.
        var userPrefixDesc1: String
        var userPrefixDesc2: String

        if (profileViewModel.isSelf()) {
            userPrefixDesc1 = "我是: "
            userPrefixDesc2 = "我希望你是: "
        } else if (profileViewModel.getProfile() != null) {
            if ("F".equals(profileViewModel.getProfile()!!.sex, ignoreCase = true)) {
                userPrefixDesc1 = "她是: "
                userPrefixDesc2 = "她希望你是: "
            } else {
                userPrefixDesc1 = "他是: "
                userPrefixDesc2 = "他希望你是: "
            }
        } else {
            userPrefixDesc1 = "他是: "
            userPrefixDesc2 = "他希望你是: "
        }

        bottomTagsLayout?.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)

        renderInterestTags(interestLayout, userPrefixDesc1, interestTagInfo.self ?: emptyList(), ResonanceFromV2Type.USER_CENTER_SELF)
        renderInterestTags(bottomTagsLayout, userPrefixDesc2, interestTagInfo.like ?: emptyList(), ResonanceFromV2Type.USER_CENTER_LIKE)
        // Marks the tag card as following, which updateInterestExpandLabel shows as the expand
        // label. It then redraws the guide bar and asks for the guide popup only if
        // addInterestTagView is visible at that moment.
        profileViewModel.setFollowing(true)
        updateFollowGuide()
        this.addInterestTagView?.takeIf {
            it.visibility == View.VISIBLE
        }?.run {
            showProfileGuide()
        }
    }
    private var giftWallCountDescView: TextView? = null

    /**
     * 打开共鸣用户中心
     */
    private fun openResonanceUserCenter(resonanceUserCenterValue: RouterBundleValue.ResonanceUserCenter){
        // Passes 4 as bundle_key_responance_from, the user-center value as a serializable, and "1"
        // under the v2 from-key.
        ARouter.getInstance().build("/login/responance/Activity")
            .withInt(
                "bundle_key_responance_from", 4)
            .withSerializable("bundle_key_responance_user_center_value", resonanceUserCenterValue)
            .withString(
                ResonanceFromV2Type.RESONANCE_FROM_BUNDLE_KEY_V2.value,
                "1"
            )
            .navigation()

    }

    /**
     * 跳转共鸣页
     */
    private fun navigateToResonance(resonanceFromV2Type: ResonanceFromV2Type){
        // Same route without a user-center value. The edit log sends "2" for the like list, "1"
        // for the self list, and null for any other source.
        ARouter.getInstance().build("/login/responance/Activity")
            .withInt(
                "bundle_key_responance_from", 4)
            .withString(
                ResonanceFromV2Type.RESONANCE_FROM_BUNDLE_KEY_V2.value,
                "1"
            )
            .navigation()
        //打点
        ResonanceLog.logEditButtonClick(
            when (resonanceFromV2Type) {
                ResonanceFromV2Type.USER_CENTER_LIKE -> "2"
                ResonanceFromV2Type.USER_CENTER_SELF -> "1"
                else -> null
            }
        )
    }

    /**
     * Shows the guide when either stored value is missing. Otherwise it needs a stored count of at
     * most 3 and at least three days since the last showing. Traced: counts go 1, 2, 3, 4 through
     * showGuidePopup, so the showing that stores 4 is the last one.
     */
    private fun showProfileGuide(){
        val time = PreferenceCache.getInstance().get("sp_key_4_guide_profile_time_config", null) as Long?
        val num = PreferenceCache.getInstance().get("sp_key_4_guide_profile_num_config", null) as Int?

        if (time != null && num != null) {
            if (num > 3){ //曝光次数大于指定次数，不再曝光
                return
            }
            val current = System.currentTimeMillis()
            if (DateUtil.daysBetween(time, current) < 3) {
                return
            }
        }
        addInterestTagView?.post(guideRun)
    }

    /**
     * isFollowing true gives the expand text with the expand icon on the right; false gives the
     * collapse text with the collapse icon.
     */
    private fun updateInterestExpandLabel() {
        if (profileViewModel.isFollowing()) {
            interestExpandView?.text = "展开"
            interestExpandView?.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.profile_interest_expand_icon,
                0
            )
        } else {
            interestExpandView?.text = "收起"
            interestExpandView?.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.profile_interest_collapse_icon,
                0
            )
        }

    }
    private fun getGlobalLayoutListener() = globalLayoutListenerLazy.value

    /**
     * Rebuilds the layout from scratch on every call: all children are removed, then a title
     * label, one TextView per tag, and on the viewer's own profile an edit button are added. Every
     * child is 21dp high with 5dp right and 9dp bottom margins.
     */
    private fun renderInterestTags(
        layout: FlexboxLayout?,
        title: String?,
        tagList: List<BaseProfileNoCompanionResponse.InterestTag>,
        resonanceFrom: ResonanceFromV2Type
    ) {
        if (tagList.isEmpty()) {
            layout?.visibility = View.GONE
        } else {
            layout?.visibility = View.VISIBLE
        }

        layout?.visibility = View.VISIBLE
        val labelHeight = DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_21_dp)
        val rightMargin = DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_5_dp)
        val bottomMargin = DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_9_dp)
        val titleTextColor = ContextCompat.getColor(DeviceInfo.getAppContext2(), R.color.color_40_percent_000000)
        val tagTextColor = ContextCompat.getColor(DeviceInfo.getAppContext2(), R.color.color_000000)
        val padding = DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_8_dp)

        layout?.removeAllViews()

        //添加标题
        val titleView = TextView(context)
        val params = FlexboxLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            labelHeight
        )
        params.setMargins(0, 0, rightMargin, bottomMargin)
        titleView.layoutParams = params
        titleView.textSize = 13f
        titleView.setTextColor(titleTextColor)
        titleView.text = title
        layout?.addView(titleView)

        //添加标签列表
        for (i in tagList.indices) {
            val view = TextView(context)
            view.textSize = 12f
            view.setTextColor(tagTextColor)
            view.gravity = Gravity.CENTER
            view.setPadding(padding, 0, padding, 0)
            val params =
                FlexboxLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    labelHeight
                )
            params.setMargins(0, 0, rightMargin, bottomMargin)
            view.layoutParams = params
            view.text = tagList[i].name

            view.setBackgroundResource(R.drawable.profile_interest_tag_item_bg)
            layout?.addView(view)
        }

        //添加编辑按钮
        if (profileViewModel.isSelf()) {
            val editView = ProfileResonanceEditView(context)
            editView.setOnClickListener {
                //移除红点
                editView.setRedPointVisible(false)
                navigateToResonance(resonanceFrom)
                //存入本地
                VchatCloundConfig.markResonanceEdit(resonanceFrom)
            }
            if (!VchatCloundConfig.isResonanceEdited(resonanceFrom)) {
                //设置红点
                editView.setRedPointVisible(true)
                VchatCloundConfig.markResonanceEdit(resonanceFrom)
            } else {
                //移除红点
                editView.setRedPointVisible(false)
            }

            layout?.addView(editView)
        }
    }

    /**
     * Own profile with a reply: the bottom stub is inflated once and its count and description
     * views are cached; later calls only show it again. Each of the four cards is filled only when
     * present, and both its count and description views open it.
     */
    private fun updateFollowCards() {

        if (profileViewModel.isSelf() && profileViewModel.getUserProfileResponse() != null) {

            if (bottomBar == null) {
                bottomBar = bottomStub?.inflate()

                hobbyView = bottomBar?.findViewById(R.id.profile_me_follow_count)
                actionText = bottomBar?.findViewById(R.id.profile_me_follow_count_desc)
                fansCountView = bottomBar?.findViewById(R.id.profile_follow_me_count)
                followMeCountDescView = bottomBar?.findViewById(R.id.profile_follow_me_count_desc)
                companionCountView = bottomBar?.findViewById(R.id.profile_companion_count)
                companionCountDescView = bottomBar?.findViewById(R.id.profile_companion_count_desc)
                contactView = bottomBar?.findViewById(R.id.profile_gift_wall_count)
                giftWallCountDescView = bottomBar?.findViewById(R.id.profile_gift_wall_count_desc)
            }else {
                bottomBar?.visibility = View.VISIBLE
            }

            if (profileViewModel.getUserProfileResponse()!!.followCard != null) {
                hobbyView?.text = profileViewModel.getUserProfileResponse()!!.followCard.title
                actionText?.text = profileViewModel.getUserProfileResponse()!!.followCard.subtitle
                val onClick = View.OnClickListener {
                    // The click reads the card again at click time and does nothing when
                    // gotoAction is empty or GotoHelperService is null.
                    if (profileViewModel.getUserProfileResponse()!!.followCard != null && !TextUtils.isEmpty(
                            profileViewModel.getUserProfileResponse()!!.followCard.gotoAction
                        )
                    ) {
                        if (ServiceManager.gotoHelperService == null) {
                            return@OnClickListener
                        }
                        ServiceManager.gotoHelperService?.apply {
                            gotoPage(context, profileViewModel.getUserProfileResponse()!!.followCard.gotoAction)

                        }
                    }
                }
               hobbyView?.setOnClickListener(onClick)
               actionText?.setOnClickListener(onClick)
            }

            if (profileViewModel.getUserProfileResponse()!!.followerCard != null) {
                fansCountView?.text = profileViewModel.getUserProfileResponse()!!.followerCard.title
                followMeCountDescView?.text = profileViewModel.getUserProfileResponse()!!.followerCard.subtitle
                val onClick = View.OnClickListener {
                    if (profileViewModel.getUserProfileResponse()!!.followerCard != null && !TextUtils.isEmpty(
                            profileViewModel.getUserProfileResponse()!!.followerCard.gotoAction
                        )
                    ) {
                        if (ServiceManager.gotoHelperService == null) {
                            return@OnClickListener
                        }
                        ServiceManager.gotoHelperService?.apply {
                            gotoPage(context, profileViewModel.getUserProfileResponse()!!.followerCard.gotoAction)

                        }
                    }
                }
                fansCountView?.setOnClickListener(onClick)
                followMeCountDescView?.setOnClickListener(onClick)
            }

            if (profileViewModel.getUserProfileResponse()!!.companion != null) {
                companionCountView?.text = profileViewModel.getUserProfileResponse()!!.companion.count
                val onClick = View.OnClickListener {
                    if (profileViewModel.getUserProfileResponse()!!.companion != null && !TextUtils.isEmpty(
                            profileViewModel.getUserProfileResponse()!!.companion.gotoAction
                        )
                    ) {
                        if (ServiceManager.gotoHelperService == null) {
                            return@OnClickListener
                        }
                        ServiceManager.gotoHelperService?.apply {
                            gotoPage(context, profileViewModel.getUserProfileResponse()!!.companion.gotoAction)

                        }
                    }
                }
                companionCountView?.setOnClickListener(onClick)
                companionCountDescView?.setOnClickListener(onClick)
            }

            if (profileViewModel.getUserProfileResponse()!!.giftWallCard != null) {
                contactView?.text = profileViewModel.getUserProfileResponse()!!.giftWallCard.count
                giftWallCountDescView?.text = profileViewModel.getUserProfileResponse()!!.giftWallCard.title
                val onClick = View.OnClickListener {
                    if (profileViewModel.getUserProfileResponse()!!.giftWallCard != null && !TextUtils.isEmpty(
                            profileViewModel.getUserProfileResponse()!!.giftWallCard.gotoAction
                        )
                    ) {
                        if (ServiceManager.gotoHelperService == null) {
                            return@OnClickListener
                        }
                        ServiceManager.gotoHelperService?.apply {
                            gotoPage(context, profileViewModel.getUserProfileResponse()!!.giftWallCard.gotoAction)

                        }
                    }
                }
                contactView?.setOnClickListener(onClick)
                giftWallCountDescView?.setOnClickListener(onClick)
            }
        } else {
            bottomBar?.visibility = View.GONE

        }
    }
    private var topIdText: TextView? = null

    /**
     * Own profile: returns at once. Others: inflates the guide bar on first call and caches its
     * follow area, label, image and chat area.
     */
    private fun updateFollowGuide() {
        if (PatchProxy.proxy(
                arrayOf<Any?>(),
                this,
                changeQuickRedirect,
                false,
                40396,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        if (profileViewModel.isSelf()) {
            return
        }
        if (bottomBar2 == null) {
            val badgeStub = this.badgeStub
            bottomBar2 = badgeStub?.inflate()
            contentView2 = bottomBar2?.findViewById(R.id.fl_guide_follow)
            followText = bottomBar2?.findViewById(R.id.tv_guide_follow)
            backgroundImage = bottomBar2?.findViewById(R.id.iv_guide_follow)
            bottomBarView = bottomBar2?.findViewById(R.id.fl_guide_chat)
        } else {
            badgeStub?.setVisibility(View.VISIBLE)
        }
        val profileBean = profileViewModel.getProfile()
        // "follow" or "friend" shows the followed label on the faded gradient and hides the image;
        // any other relation shows the follow label, the full gradient and the image.
        // applyRelation repeats this same mapping after a relation change.
        if (profileBean != null && ("follow" == profileBean.relation || "friend" == profileBean.relation)) {
            backgroundImage?.setVisibility(View.GONE)
            contentView2?.setBackgroundResource(R.drawable.profile_shape_gradient_03f2e0_0cc8f7_30)
            followText?.text = "已关注"
        } else {
            followText?.text = "加关注"
            contentView2?.setBackgroundResource(R.drawable.profile_shape_gradient_03f2e0_0cc8f7)
            backgroundImage?.setVisibility(View.VISIBLE)
        }
        contentView2?.setOnClickListener(View.OnClickListener { view -> onFollowGuideClicked(this, view) })
        bottomBarView?.setOnClickListener(View.OnClickListener { view -> onChatGuideClicked(this, view) })
    }

    /**
     * True only when is_eco is 1, ecoinfo is present and the page is the viewer's own profile. A
     * null profile gives false. When PatchProxy takes over, its boolean result is returned.
     */
    private fun isEcoProfile(profileBean: BaseProfileNoCompanionResponse.Profile?): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(profileBean),
            this,
            changeQuickRedirect,
            false,
            40397,
            arrayOf<Class<*>>(BaseProfileNoCompanionResponse.Profile::class.java),
            java.lang.Boolean.TYPE
        )
        if (result.isSupported) {
            return result.result as Boolean
        }
        if (profileBean == null) {
            return false
        }
        return profileBean.is_eco == 1 && profileBean.ecoinfo != null && profileViewModel.isSelf()
    }

    /**
     * Draws a white (-1) border 2dp wide. The eco avatar and nicknameText2 are used when
     * isEcoProfile holds; otherwise the profile avatar is used and nicknameText2 is hidden. Both
     * load at medium size with the circle placeholder for loading and error.
     */
    private fun bindAvatar() {
        if (PatchProxy.proxy(
                arrayOf<Any?>(),
                this,
                changeQuickRedirect,
                false,
                40398,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        val options = RequestOptions()
            .placeholder(R.drawable.bbc_icon_home_placeholder_circle)
            .error(R.drawable.bbc_icon_home_placeholder_circle)
        portraitView?.mCircleImageView?.setBorderColor(-1)
        portraitView?.mCircleImageView?.setBorderWidth(DeviceInfo.dpToPx(2.0f))
        var avatarUrl: String?
        if (isEcoProfile(profileViewModel.getProfile())) {
            nicknameText2?.setVisibility(View.VISIBLE)
            avatarUrl =
                UrlUtil.getAlbumImageUrl(profileViewModel.getProfile()?.ecoinfo?.avatar, UrlUtil.ImageSizeType.MEDIUM)
        } else {
            nicknameText2?.setVisibility(View.GONE)
            avatarUrl =
                UrlUtil.getAlbumImageUrl(profileViewModel.getProfile()?.avatar, UrlUtil.ImageSizeType.MEDIUM)
        }
        val circleImage = portraitView?.mCircleImageView
        if (circleImage != null) {
            Glide.with(this).load(avatarUrl).apply(options).into(circleImage)
        }
        portraitView?.setDecorators(profileViewModel.getProfile()?.decorators)
        // Own profile: the avatar is handed to accountRouterService. The method ends quietly while
        // that service is null.
        if (profileViewModel.isSelf() && profileViewModel.getProfile() != null) {
            if (ServiceManager.accountRouterService == null) {
                return
            }
            val account = ServiceManager.accountRouterService
            if (account != null) {
                account.setAvatarGuid(profileViewModel.getProfile()?.avatar)
            }
        }
    }

    private var contentView2: View? = null

    private var topNicknameText: TextView? = null

    /**
     * topNicknameText gets the eco name or the remark name, each made non-null by
     * StringUtil.toSafeString.
     */
    private fun bindName() {
        if (PatchProxy.proxy(
                arrayOf<Any?>(),
                this,
                changeQuickRedirect,
                false,
                40399,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        if (topNicknameText != null) {
            var name: CharSequence
            if (isEcoProfile(profileViewModel.getProfile())) {
                name = StringUtil.toSafeString(profileViewModel.getProfile()?.ecoinfo?.name)
            } else {
                name =
                    StringUtil.toSafeString(profileViewModel.getProfile()?.psName)
            }
            topNicknameText?.setText(name)
        }
        if (topNicknameText != null) {
            val treeObserver = topNicknameText?.getViewTreeObserver()
            // Each bindName call adds a one-shot listener. It removes itself on the next layout
            // and then copies the text and pixel size onto topIdText; unit 0 is
            // TypedValue.COMPLEX_UNIT_PX, matching getTextSize.
            treeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (PatchProxy.proxy(
                            arrayOf<Any?>(),
                            this,
                            changeQuickRedirect,
                            false,
                            40534,
                            arrayOf<Class<*>>(),
                            Void.TYPE
                        ).isSupported
                    ) {
                        return
                    }
                    val treeObserver: ViewTreeObserver? = topNicknameText?.getViewTreeObserver()
                    if (treeObserver != null) {
                        treeObserver.removeOnGlobalLayoutListener(this)
                    }
                    // Copy the measured name text size and text onto the second name view
                    val textSize = topNicknameText?.getTextSize()
                    if (textSize != null) {
                        topIdText?.setTextSize(0, textSize)
                    }
                    topIdText?.setText(topNicknameText?.getText())
                }
            })
        }
        if (nicknameText != null) {
            nicknameText?.setText(profileViewModel.getProfile()?.psName)
        }
    }

    /**
     * Falls back to a default sentence unless the profile has a non-empty sign. The eco sign is
     * used only when that check passes, and a null eco sign falls back to the default.
     */
    private fun bindSign() {
        if (PatchProxy.proxy(
                arrayOf<Any?>(),
                this,
                changeQuickRedirect,
                false,
                40400,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        var userSign: String = "这个人很神秘，什么都没留下"
        if (profileViewModel.getProfile() != null && !TextUtils.isEmpty(profileViewModel.getProfile()?.sign)) {
            if (isEcoProfile(profileViewModel.getProfile())) {
                userSign = profileViewModel.getProfile()?.ecoinfo?.sign ?: "这个人很神秘，什么都没留下"
            } else {
                userSign = profileViewModel.getProfile()?.sign ?: "这个人很神秘，什么都没留下"
            }
        }
        val signView = this.signView
        if (signView != null && signView.getMeasuredWidth() == 0) {
            // Not laid out yet: set the text once the view has been measured
            val sign = userSign
            this.signView?.post { setSignText(this, sign) }
        } else {
            this.signView?.setText(userSign)
        }
    }

    /**
     * Own profile with a wallet: shows its coin value. Otherwise a wallet request goes out only
     * while coinView is empty, so repeated rebinds do not send repeated requests; onWalletResult
     * fills the view. The coin task click is set on every call.
     */
    private fun bindWallet() {
        if (PatchProxy.proxy(
                arrayOf<Any?>(),
                this,
                changeQuickRedirect,
                false,
                40401,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        if (profileViewModel.isSelf() && profileViewModel.getProfile() != null && profileViewModel.getProfile()?.wallet != null) {
            val coinView = this.coinView
            if (coinView != null) {
                coinView.setText(profileViewModel.getProfile()?.wallet?.coin)
            }
        } else {
            val coinView = this.coinView
            if (TextUtils.isEmpty(coinView?.getText())) {
                moreViewModel.userWallet()
            }
        }
        val coinView2 = this.coinView
        coinView2?.setOnClickListener(View.OnClickListener { view -> HomeProfileFragment.onCoinTaskClicked(view) })
    }

    private var topInterestText: TextView? = null

    /**
     * Empty URLs are ignored. The new avatar and the one saved at login are both put through the
     * same medium-size getAlbumImageUrl before comparing. Only when they differ is the profile
     * avatar saved and sent in an avatar-update broadcast.
     */
    private fun saveAvatarAndBroadcast(avatarUrl: String?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(avatarUrl),
                this,
                changeQuickRedirect,
                false,
                40402,
                arrayOf<Class<*>>(String::class.java),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        if (TextUtils.isEmpty(avatarUrl)) {
            return
        }
        val mediumUrl =
            UrlUtil.getAlbumImageUrl(avatarUrl, UrlUtil.ImageSizeType.MEDIUM)
        val savedAvatar =
            PreferenceCache.getInstance().get("sp_key_4_login_success_avatar", "") as String
        val savedMediumUrl =
            UrlUtil.getAlbumImageUrl(savedAvatar, UrlUtil.ImageSizeType.MEDIUM)
        if (mediumUrl != savedMediumUrl) {
            PreferenceCache.getInstance().put(
                "sp_key_4_login_success_avatar",
                profileViewModel.getProfile()?.avatar
            )
            BroadcastUtil.sendAvatarUpdate(getActivity(), profileViewModel.getProfile()?.avatar)
        }
    }

    /**
     * Loads the viewer's own profile only while attached and while no reply is held.
     */
    private fun requestProfileIfNeeded() {
        if (PatchProxy.proxy(
                arrayOf<Any?>(),
                this,
                changeQuickRedirect,
                false,
                40405,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        if (getActivity() != null && profileViewModel.isSelf() && profileViewModel.getUserProfileResponse() == null) {
            profileViewModel.loadUserProfile()
        }
    }

    /**
     * Asks the feed controller to load the feed list for the resolved user id, passing the
     * other-user bean when there is one.
     */
    private fun refreshTabs() {
        if (PatchProxy.proxy(
                arrayOf<Any?>(),
                this,
                changeQuickRedirect,
                false,
                40406,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        dialogHelper?.loadUserFeedAsync(
            profileViewModel.isSelf(),
            profileViewModel.getUserId(),
            profileViewModel.getOtherUserProfile()
        )
    }

    /**
     * Asks the feed controller to refresh the feeds for the resolved user id.
     */
    private fun refreshBasicTabs() {
        if (PatchProxy.proxy(
                arrayOf<Any?>(),
                this,
                changeQuickRedirect,
                false,
                40407,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        dialogHelper?.refreshFeeds(profileViewModel.isSelf(), profileViewModel.getUserId())
    }

    /**
     * isFollowed() shows the back button wired to onBackClicked. Otherwise the footer view gets a
     * 14dp left padding.
     */
    private fun bindBackButton() {
        if (PatchProxy.proxy(
                arrayOf<Any?>(),
                this,
                changeQuickRedirect,
                false,
                40408,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        if (profileViewModel.isFollowed()) {
            backButton?.setVisibility(View.VISIBLE)
            backButton?.setOnClickListener(View.OnClickListener { view -> HomeProfileFragment.onBackClicked(this, view) })
        } else {
            footerView?.setPadding(DeviceInfo.dpToPx(14.0f), 0, 0, 0)
        }
    }

    /**
     * Other users: shows the city, hides block and coin views, shows the top follow hint unless
     * already following or friends, and makes backView open the more-menu. Own profile: only hides
     * the city.
     */
    private fun bindOtherUserViews() {
        if (PatchProxy.proxy(
                arrayOf<Any?>(),
                this,
                changeQuickRedirect,
                false,
                40409,
                arrayOf<Class<*>>(),
                Void.TYPE
            ).isSupported
        ) {
            return
        }
        if (getActivity() != null && !profileViewModel.isSelf()) {
            cityText?.setVisibility(View.VISIBLE)
            blockText?.setVisibility(View.GONE)
            coinText?.setVisibility(View.GONE)
            coinView?.setVisibility(View.GONE)
            val profile = profileViewModel.getProfile()
            val followed = profile != null && ("follow" == profile.relation || "friend" == profile.relation)
            followHintView?.setVisibility(if (followed) View.GONE else View.VISIBLE)
            backView?.setVisibility(View.VISIBLE)
            backView?.setOnClickListener(View.OnClickListener { view -> HomeProfileFragment.onMoreClicked(this, view) })
        } else {
            cityText?.setVisibility(View.GONE)
        }
    }

    /**
     * 加载用户资料：需要加载时重新请求，否则直接使用已有的资料数据
     */
    private fun loadProfileData() {
        if (activity == null) return
        // isSonicVisible sends a network load, with first-load flag 1 on the first load and 0
        // after. Otherwise an already held reply is re-posted through userProfileLiveData with ec
        // 0, so it is bound by the same handleFollowResult path.
        if (profileViewModel.isSonicVisible()) {
            moreViewModel.getUserProfile(profileViewModel.getUserId(), profileViewModel.getPageScene(),
                    profileViewModel.getSource(),
                    if (profileViewModel.isFirstLoad()) 1 else 0)
        } else if (profileViewModel.getUserProfileResponse() != null) {
            // 先显示缓存数据
            val response = VchatResponse<UserProfileResponse>()
            response.data = profileViewModel.getUserProfileResponse()!!
            response.ec = 0
            moreViewModel.userProfileLiveData.setValue(response)
        }
    }

    /**
     * The header's top margin is getScreenMode() when positive and the status bar height
     * otherwise. It defaults to MATCH_PARENT by 45dp when headerView has no layout params yet.
     */
    private fun setupSvgaAndHeader() {
        svgaView = pagerContainer?.findViewById<MomoSVGAImageView>(R.id.profile_svga_iv)
        svgaView?.startSVGAAnim("room_anim_three.svga", -1)

        var screenModel = DeviceInfo.getScreenMode()
        if (screenModel <= 0) {
            screenModel = DeviceInfo.getStatusBarHeight()
        }

        val layoutParams: LinearLayout.LayoutParams
        if (headerView?.layoutParams == null) {
            layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    DeviceInfo.getResources2().getDimensionPixelSize(R.dimen.dimens_45_dp))
        } else {
            layoutParams = headerView?.layoutParams as LinearLayout.LayoutParams
        }
        layoutParams.topMargin = screenModel
        headerView?.layoutParams = layoutParams
    }

    // The lists' spacer rows follow the header: when its height changes or it is fully collapsed (headers), and when
    // another page shows (footers).
    private fun refreshHeaders() {
        dialogHelper?.onHeaderVisible()
        audioAdapter?.refreshHeader()
    }

    /**
     * Lets both pages refresh their footers. onPageSelected calls this on every page change.
     */
    private fun refreshFooters() {
        dialogHelper?.onFooterVisible()
        audioAdapter?.refreshFooter()
    }

    /**
     * offscreenPageLimit 2 keeps up to two pages on each side of the current one alive, so
     * switching pages does not rebuild them.
     */
    private fun setupPagerAndTabs() {
        contentView?.alpha  = 0f
        viewPager?.offscreenPageLimit = 2
        pagerAdapter = ProfilePagerAdapter()

        heightChangeLayout?.setTitleLayout(footerView)
        // On each header height change, headers are refreshed and the pager container's scroll is
        // clamped to the collapse point: header height minus tab height minus the title bottom.
        // For example, 800 - 120 - 200 = 480, so a scrollY of 520 is set back to 480 in a posted
        // runnable.
        heightChangeLayout?.setOnHeightChangeListener(object : HeightChangeLinearLayout.OnHeightChangeListener {
            override fun onHeightChanged() {
                refreshHeaders()
                val collapseView = heightChangeLayout
                val tabLayout = tabLayout
                val tabContainer = titleRootLayout
                val pagerContainer = pagerContainer
                if (collapseView == null || tabLayout == null || tabContainer == null || pagerContainer == null) return
                val collapseOffset = (collapseView.measuredHeight - tabLayout.measuredHeight) - tabContainer.bottom
                if (pagerContainer.scrollY > collapseOffset) {
                    // 滚动超出折叠位置时，修正到折叠位置
                    val finalCollapse: Int = collapseOffset
                    DeviceInfo.getHandler().post(object : Runnable {
                        override fun run() {
                            pagerContainer!!.scrollY = finalCollapse
                        }
                    })
                }
            }
        })

        // The controllers are created only once. The feed and audio views are created on each
        // call, and each is wrapped with the overscroll decorator; 0 is that library's vertical
        // orientation.
        if (dialogHelper == null) {
            dialogHelper = ProfileFeedController(this, viewPager,
                heightChangeLayout as LinearLayout?, tabLayout, footerView,
                pagerContainer, pagerAdapter, profileViewModel)
            dialogHelper?.bindEmptyViews(emptyViewStub, emptyTextView)
        }
        // 创建Feed列表
        val feedView = dialogHelper?.createFeedView(getActivity() as Activity?,
                profileViewModel.isSelf(),
                profileViewModel.getUserId())
        val feedRv = if (feedView != null) OverScrollDecoratorHelper.setUpOverScroll(feedView, 0) else null
        // 创建Audio列表
        if (audioAdapter == null) {
            audioAdapter = ProfileFeedView(this, viewPager,
                heightChangeLayout as LinearLayout?, tabLayout, footerView,
                pagerContainer, pagerAdapter)
        }
        val audioView = audioAdapter?.createRecyclerView(getActivity() as Activity?)
        val audioRv = if (audioView != null) OverScrollDecoratorHelper.setUpOverScroll(audioView, 0) else null
        // 在Feed/Audio的RecyclerView创建完的时候，收集其实例
        val feedList = arrayOf(feedView, audioView)
        val rvList = arrayOf(feedRv, audioRv)
        // One PagerScrollHelper receives both lists and their wrapped versions, together with the
        // pager, the container and the tabs. Both controllers share it, and the callback below
        // receives its scroll events.
        val scrollHelper = PagerScrollHelper.create(viewPager, pagerContainer as View?, feedList, rvList, tabLayout)
        dialogHelper?.setHelper(scrollHelper)
        audioAdapter?.setHelper(scrollHelper)
        // 将ScrollHelper和头部的绑定，头部发生滚动时通过改方法进行变化即可
        scrollHelper.setScrollCallback(object : PagerScrollHelper.HeaderScrollCallback {
            // HEADER_ALPHA_PX is a 10dp distance that starts the header fade-in. RV_SCALE_PX is a
            // 100dp pull that adds a factor of 1 to the settings scale.
            private val HEADER_ALPHA_PX = (DeviceInfo.dpToPx(10f)).toInt()
            private val RV_SCALE_PX = DensityUtil.dpToPx(DeviceInfo.getAppContext2(), 100f).toInt()

            override fun onRecyclerScroll(dx: Int, scrollY: Int, dy: Int) {
                // 在RecyclerView滚动的时候对头部做出渐变透明处理
                val maxOffset = getHeaderHeight()
                var progress = scrollY.toFloat() / maxOffset
                if (progress > 1) progress = 1f
                if (progress < 0) progress = 0f
                if (progress >= 1f) {
                    refreshHeaders()
                }
                // dy 小于 0 时隐藏底部悬浮栏
                if (dy < 0 && bottomBarView != null) {
                    bottomBarView!!.setVisibility(View.GONE)
                }
                // 用于头部内容透明度的进度
                val bottomAlphaProgress = min(1f, max(0f, 1f - progress * 3.33f))
                settingView?.translationY = -scrollY.toFloat()
                titleRootLayout?.setBackgroundColor(Color.argb((255 * progress).toInt(), 255, 255, 255))
                val color = ColorParser.blendColor(Color.WHITE, Color.BLACK, progress)
                hobbyView?.setTextColor(color)

                fansCountView?.setTextColor(color)

                signView?.alpha = progress

                // 分享

                shareText?.alpha = progress

                shareText?.isEnabled = progress > 0.5f
                // With the edit button visible, it stays clickable up to progress 0.5 while the
                // sign stays transparent. Past 0.5 the button turns invisible and the sign darkens
                // over the remaining half; for example, 0.75 gives a 0.5 blend. Without it, the
                // sign darkens with progress itself.
                if (editView?.visibility == View.VISIBLE) {
                    if (progress > 0.5f) {
                        editView?.isClickable = false
                        editView?.alpha = 0f
                        signView?.setTextColor(ColorParser.blendColor(Color.TRANSPARENT, Color.argb(255, 0, 0, 0),
                                min(1f, (progress - 0.5f) / 0.5f)))
                    } else {
                        editView?.isClickable = true
                        editView?.alpha = 1f
                        signView?.setTextColor(Color.TRANSPARENT)
                    }
                } else {
                    signView?.setTextColor(ColorParser.blendColor(Color.TRANSPARENT, Color.argb(255, 0, 0, 0),
                            min(1f, progress)))
                }
                // 返回按钮、VIP按钮
                if (backButton != null && backButton?.visibility == View.VISIBLE) {
                    backButton?.setColorFilter(color)
                }
                if (vipIcon != null && vipIcon?.visibility == View.VISIBLE) {
                    vipIcon?.setColorFilter(color)
                }

                // 当用户信息滚动到置顶位置处时，展示Header内容
                if (topIdText != null && titleRootLayout != null) {
                    val offset = topIdText!!.top - titleRootLayout!!.bottom - scrollY
                    if (offset <= HEADER_ALPHA_PX) {
                        val alpha = min(1f, max(0f, 1 - bottomAlphaProgress))
                        headerView?.setAlpha(alpha)
                    } else {
                        headerView?.setAlpha(0f)
                    }
                }
            }

            // A pull of 50dp gives 50/100 + 1 = 1.5 as the settings view's scale on both axes.
            override fun onHeaderScroll(dx: Int, scrollY: Int) {
                val alpha = abs(scrollY) * 1f / RV_SCALE_PX + 1f
                settingView?.setScaleX(alpha)
                settingView?.setScaleY(alpha)
            }

            // Returns 0 when any of the three views is missing; otherwise the same collapse offset
            // used in the height listener.
            override fun getHeaderHeight(): Int {
                val headerHeight = 0
                val collapseHeight = heightChangeLayout?.measuredHeight ?: return headerHeight
                val tabHeight = tabLayout?.measuredHeight ?: return headerHeight
                val titleHeight = titleRootLayout?.bottom ?: return headerHeight
                return (collapseHeight - tabHeight) - titleHeight
            }
        })
        // 初始化viewpager数据
        viewPager?.adapter    = pagerAdapter
        tabLayout?.setViewPager(viewPager)
        // containerView scrolls by (position + offset) times its width. For example, page 0 at
        // offset 0.5 with a width of 1080 gives 540.
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }
            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
                val layout = containerView
                if (layout != null) {
                    layout.scrollX = ((p0 + p1) * layout.measuredWidth).toInt()
                }
            }
            override fun onPageSelected(p0: Int) {
                // 自己的主页且资料中 feed_publish 为 0 时传 true
                dialogHelper?.updateLoadingIndicator(
                        if (profileViewModel.isSelf()) {
                            val profile = profileViewModel.getProfile()
                            profile != null && profile.feed_publish == 0
                        } else { false})
                refreshFooters()
            }
        })
    }
    private var viewStub: ViewStub? = null

    /**
     * Writes the relation into three copies: the profile, the response's profile and the
     * other-user bean. Each is read elsewhere, so all three must agree.
     */
    private fun applyRelation(relation: String?, showToast: Boolean) {
        if (activity == null) return

        viewModel.getProfile()?.relation = relation

        viewModel.getUserProfileResponse()?.let {
            if (it.profile != null) {
                it.profile.relation = relation
            }
        }

        viewModel.getOtherUserProfile()?.relation = relation

        // 更新关注按钮的状态
        updateFollowButton()

        // The posted OtherUserProfileEvent also reaches this fragment's profileSubscriber. The
        // relation already matches there, so it only rebinds.
        if (!viewModel.isSelf()) {
            // 通知关系变化
            val bean = OtherUserProfileBean()
            bean.userid = viewModel.getUserId()
            bean.relation = relation
            EventBusUtil.postEvent(OtherUserProfileEvent(bean))

            if (dialogHelper != null) {
                dialogHelper!!.updateRelation(viewModel.getUserId(), relation)
            }
        }


        // 更新相关文案
        if (followText != null) {
            val response = viewModel.getProfile()
            if (response != null && ("follow" == response.relation ||
                "friend" == response.relation)
            ) {
                backgroundImage?.visibility = View.GONE
                contentView2?.setBackgroundResource(R.drawable.profile_shape_gradient_03f2e0_0cc8f7_30)
                followText?.text = "已关注"
                if (showToast) {
                    ToastUtil.showShortToast("😃已关注")
                }
            } else {
                followText?.text = "加关注"
                if (showToast) {
                    ToastUtil.showShortToast("😃已取消关注")
                }
                contentView2?.setBackgroundResource(R.drawable.profile_shape_gradient_03f2e0_0cc8f7)
                backgroundImage?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Needs an attached activity and a non-null bean. An empty relation is written back as "none".
     * The two flags of setRemoveFollowVisible follow the relation: "follow" is (true, false),
     * "friend" (true, true), "none" (false, false), "follower" (false, true).
     */
    private fun showMoreDialog(otherUserProfile: OtherUserProfileBean?) {
        if (activity == null || otherUserProfile == null) return

        if (TextUtils.isEmpty(otherUserProfile.relation)) {
            otherUserProfile.relation = "none"
        }

        val moreDialog = OtherProfileMoreDialog.create(
            mContext, false
        )

        moreDialog.setStatId("profile")
        moreDialog.setBlacklisted(otherUserProfile.isMySelfBlackUser)
        when (otherUserProfile.relation) {
            "follow" -> moreDialog.setRemoveFollowVisible(true, false)
            "friend" -> moreDialog.setRemoveFollowVisible(true, true)
            "none" -> moreDialog.setRemoveFollowVisible(false, false)
            "follower" -> moreDialog.setRemoveFollowVisible(false, true)
        }

        moreDialog.setChangeRemarksVisible(true)

        if (otherUserProfile.name == null) otherUserProfile.name = ""

        // The name has its line breaks removed and is trimmed. The id follows on a second line,
        // and trimIndent strips the shared leading indentation of the raw string.
        val operateStr = """
            ${otherUserProfile.name.replace("\n", "").trim { it <= ' ' }}
            赫兹号: ${otherUserProfile.userid}
            """.trimIndent()

        moreDialog.setOperateText(operateStr)

        moreDialog.setListener { pos: Int ->
            when (pos) {
                MORE_DIALOG_ITEM_REMOVE_FOLLOW -> {
                    HAlertDialog.createWithMessageRes(activity!!, R.string.bbc_relation_cancel_follow, null) {
                        onUnfollowConfirmed(it)
                    }.show()
                }
                MORE_DIALOG_ITEM_REMOVE_FOLLOWED -> {
                    HAlertDialog.createWithMessageRes(activity!!, R.string.bbc_remove_follower_tip, null) {
                        onRemoveFollowerConfirmed(otherUserProfile, it)
                    }.show()
                }
                MORE_DIALOG_ITEM_BLACKLIST -> {
                    HAlertDialog.createWithTwoTextRes(
                        activity!!,
                        R.string.bbc_add_to_black_list_title, R.string.bbc_add_to_black_list_content, null
                    ) {
                        onAddBlackConfirmed(otherUserProfile, it, moreDialog)
                    }.show()
                }
                // Reporting offers two targets: the profile (type "3") and chat content (type
                // "4"). Both route to /app/report_new_choice and add user id and detail only when
                // the id is non-empty.
                MORE_DIALOG_ITEM_REPORT -> {
                    bottomDialog.show()
                    bottomDialog.bindActions(
                        { bottomDialog.dismiss() },
                        { _: String? ->
                            val bundle = Bundle()
                            bundle.putString("bundle_key_4_report_title", "举报资料信息")
                            bundle.putString("bundle_key_4_report_type", "3")
                            if (!TextUtils.isEmpty(otherUserProfile.userid)) {
                                bundle.putString("bundle_key_4_report_user_id", otherUserProfile.userid)
                                bundle.putString("bundle_key_4_report_title_info_detail", "举报" + otherUserProfile.name)
                            }
                            ARouter.getInstance().build("/app/report_new_choice").with(bundle)
                                .navigation()
                        },
                        {
                            val bundle = Bundle()
                            bundle.putString("bundle_key_4_report_title", "举报聊天内容")
                            bundle.putString("bundle_key_4_report_type", "4")
                            if (!TextUtils.isEmpty(otherUserProfile.userid)) {
                                bundle.putString("bundle_key_4_report_user_id", otherUserProfile.userid)
                                bundle.putString("bundle_key_4_report_title_info_detail", "举报" + otherUserProfile.name)
                            }
                            ARouter.getInstance().build("/app/report_new_choice").with(bundle)
                                .navigation()
                        }
                    )
                }
                // Posts the user id on the event bus and closes the host activity.
                MORE_DIALOG_ITEM_PRIVATE_CHAT -> {
                    EventBusUtil.postEvent(UserIdEvent(otherUserProfile.userid))
                    activity!!.finish()
                }
                MORE_DIALOG_ITEM_REMARKS -> {
                    ARouter.getInstance().build("/profile/change_remarks")
                        .withString(
                            "bundle_key_4_remarks_name",
                            if (viewModel.getProfile() == null) "" else viewModel.getProfile()!!.ps_name
                        )
                        .withString(
                            "bundle_key_4_user_id",
                            viewModel.getUserId()
                        )
                        .navigation()
                }
                MORE_DIALOG_ITEM_REMOVE_BLACK -> {
                    HAlertDialog.createWithMessage(mContext, "确定解除黑名单?", null) {
                        onRemoveBlackConfirmed(otherUserProfile, it, moreDialog)
                    }.show()
                }
            }
        }
        moreDialog.show()
    }


    /**
     * Reuses the toggle. The menu offers this item only when the relation is "follow" or "friend",
     * so the toggle unfollows.
     */
    private fun onUnfollowConfirmed(dialog: View?) {
        sendFollowAction("profile")
    }

    private fun onRemoveFollowerConfirmed(bean: OtherUserProfileBean, dialog: View?) {
        viewModel.removeFollower(bean.userid)
    }

    /**
     * Only the user id is passed on. The more-menu closes right away, and the outcome arrives
     * later at onBlackListResult.
     */
    private fun onAddBlackConfirmed(bean: OtherUserProfileBean, dialog: View?, moreDialog: OtherProfileMoreDialog) {
        val item = BlackListResponse.BlackListItem()
        item.userid = bean.userid
        viewModel.addToBlackList(
            item.userid
        )
        moreDialog.dismiss()
    }

    /**
     * Same shape for removal. The outcome arrives at onUnblockResult through
     * getBlackListStatusLiveData.
     */
    private fun onRemoveBlackConfirmed(bean: OtherUserProfileBean, dialog: View?, moreDialog: OtherProfileMoreDialog) {
        val item = BlackListResponse.BlackListItem()
        item.userid = bean.userid
        viewModel.removeFromBlackList(
            item.userid
        )
        moreDialog.dismiss()
    }

    /**
     * Reports true when no activity is attached, and isSelf() otherwise.
     */
    val isMyself: Boolean
        get() = if (activity == null) {
            true
        } else {
            viewModel.isSelf()
        }

    /**
     * Reports null when no activity is attached.
     */
    val userId: String?
        get() = if (activity == null) {
            null
        } else {
            viewModel.getUserId()
        }

    /**
     * 上报当前页面的埋点
     */
    private fun trackCurrentTab() {
        if (activity == null) {
            return
        }
        if (viewModel.isSelf()) {
            if (viewPager != null && pagerAdapter != null) {
                val title = pagerAdapter!!.getPageTitle(viewPager!!.currentItem) as String?
                if (!title.isNullOrEmpty()) {
                    when (title) {
                        "我的" -> {
                            PageSourceTracker.recordPageSource(PageSourceTracker.createPageSourceInfo(8))
                        }
                        "资料" -> {
                            PageSourceTracker.recordPageSource(PageSourceTracker.createPageSourceInfo(10))
                        }
                        "动态" -> {
                            PageSourceTracker.recordPageSource(PageSourceTracker.createPageSourceInfo(9))
                        }
                        "声音" -> {
                            PageSourceTracker.recordPageSource(PageSourceTracker.createPageSourceInfo(11))
                        }
                        "陪伴榜" -> {
                            PageSourceTracker.recordPageSource(PageSourceTracker.createPageSourceInfo(12))
                        }
                        else -> {
                        }
                    }
                }
            }
        } else {
            PageSourceTracker.recordPageSource(PageSourceTracker.createPageSourceInfo(14))
        }
    }

    /**
     * The banner is shown only when the bean has both text and goto. A gradient is built from the
     * first two colours when there are more than one, with 10.5dp corners; otherwise a fixed shape
     * is used. The click is debounced and needs GotoHelperService.
     */
    private fun bindRoomBanner(b: RoomFettleBean?) {
        if (b != null && !TextUtils.isEmpty(b.text) && !TextUtils.isEmpty(b.goto)) {
            headerLayout?.visibility = View.VISIBLE
            genderText?.text = b.roomText
            ageText?.text = b.topic
            val list = b.roomColours
            if (list != null && list.size > 1) {
                val colored = TextFormatUtils.createGradientDrawable(
                    androidx.core.util.Pair(list[0].point, list[0].value),
                    androidx.core.util.Pair(list[1].point, list[1].value)
                )
                if (colored != null) {
                    colored.cornerRadius = UiUtils.dpToPx(10.5F)
                    headerLayout?.background = colored
                } else {
                    headerLayout?.setBackgroundResource(R.drawable.profile_shape_4fc1ff_corner_9)
                }
            } else {
                headerLayout?.setBackgroundResource(R.drawable.profile_shape_4fc1ff_corner_9)
            }
            if (!TextUtils.isEmpty(b.goto)) {
                headerLayout?.setOnClickListener(object : DebouncedClickListener() {
                    override fun onDebouncedClick(view: View) {
                        PrivityQaTracker.trackEnterRoom("profileNew")
                        if (ServiceManager.gotoHelperService == null) {
                            return
                        }
                        ServiceManager.gotoHelperService!!.gotoPage(mContext, b.goto)
                    }
                })
            }
        } else {
            headerLayout?.visibility = View.GONE
        }
    }
    private var primaryTagImage: AutoWidthImageView? = null
    private var secondaryTagImage: AutoWidthImageView? = null
    private var labelText: TextView? = null
    private var descText: TextView? = null
    private var tagText: TextView? = null
    private var hintText: TextView? = null


    /**
     * Records the tab and posts BooleanEvent(false). onPauseFragment does the same, and
     * onFragmentVisible posts true.
     */
    override fun onFragmentInvisible() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 40422, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        trackCurrentTab()
        EventBusUtil.postEvent(BooleanEvent(false) as BaseEvent?)
    }

    override fun onFragmentVisible() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 40423, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        super.onFragmentVisible()
        EventBusUtil.postEvent(BooleanEvent(true) as BaseEvent?)
    }

    override fun onPauseFragment() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 40424, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        trackCurrentTab()
        EventBusUtil.postEvent(BooleanEvent(false) as BaseEvent?)
    }

    /**
     * 6001/6002 and 7001/7002 reload the viewer's own profile. For 7006, -1 is Activity.RESULT_OK;
     * an error_code of 404 with a feed id passes that id to setFeedTitle.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (PatchProxy.proxy(arrayOf<Any?>(requestCode, resultCode, data), this, changeQuickRedirect, false, 40425, arrayOf<Class<*>?>(Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Intent::class.java), Void.TYPE).isSupported) {
            return
        }
        when (requestCode) {
            6001 -> if (resultCode == 6002 && this.profileViewModel.isSelf()) {
                this.moreViewModel.getUserProfile(this.profileViewModel.getCurrentUserId(), this.profileViewModel.getPageScene(), this.profileViewModel.getSource(), 0)
            }
            7001 -> if (resultCode == 7002 && this.profileViewModel.isSelf()) {
                this.moreViewModel.getUserProfile(this.profileViewModel.getCurrentUserId(), this.profileViewModel.getPageScene(), this.profileViewModel.getSource(), 0)
            }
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

    /**
     * Each resume reloads avatar info and the blacklist status.
     */
    override fun onResume() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 40426, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        super.onResume()
        this.profileViewModel.loadAvatarInfo()
        this.profileViewModel.updateBlackStatus()
    }

    override fun observeLoadingState() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 40427, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        this.profileViewModel.loadingState.loading.observe(this, { booleanVar -> handleShowState(this, booleanVar) })
    }

    /**
     * Stops voice playback whenever the fragment pauses.
     */
    override fun onPause() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 40428, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        super.onPause()
        this.audioAdapter?.stopVoicePlayer()
    }

    /**
     * Unregisters every subscriber and releases both controllers. It then cancels the pending
     * guide hide so it cannot run after destruction, and frees the SVGA view.
     */
    override fun onDestroy() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 40429, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        super.onDestroy()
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
        this.dialogHelper?.release(this.profileViewModel.isSelf(), !this.profileViewModel.isSelf())
        this.audioAdapter?.releaseVoicePlayer(this.profileViewModel.isSelf(), !this.profileViewModel.isSelf())
        ThreadPool.getMainHandler().remove(hideProfileGuideRunnable)
        SvgaViewUtils.releaseViews(svgaView)
    }

    /**
     * Never returns null: the application context stands in when the fragment is detached.
     * requireContext, context and the TextViews built in renderInterestTags all go through this
     * override.
     */
    override fun getContext(): Context {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 40430, arrayOfNulls<Class<*>>(0), Context::class.java)
        if (result.isSupported) return result.result as Context
        return if (super.getContext() != null) super.getContext()!! else DeviceInfo.getAppContext2()
    }

    private fun observeProfileData() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 40431, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        this.profileViewModel.getFeedListLiveData().observe(this, androidx.lifecycle.Observer { stagePagesData -> handleFeedResponse(this, stagePagesData) })
    }

    private fun observeFollowResult() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 40432, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        this.moreViewModel.userProfileLiveData.observe(this, androidx.lifecycle.Observer { followReverse -> handleFollowResult(this, followReverse) })
    }

    /**
     * Other users only, and only when interestTagCommonRate is not negative. It shows avatarFrame
     * and writes the rate with a percent sign; for example, 35 becomes "35%".
     */
    private fun showInterestTag(data: UserProfileResponse?) {
        if (PatchProxy.proxy(arrayOf<Any?>(data), this, changeQuickRedirect, false, 40433, arrayOf<Class<*>>(UserProfileResponse::class.java), Void.TYPE).isSupported) return
        if (!this.profileViewModel.isSelf() && data != null && data.interestTagCommonRate >= 0) {
            if (this.avatarFrame != null) {
                this.avatarFrame?.visibility = View.VISIBLE
            }
            this.distanceText?.text = "${data.interestTagCommonRate}%"
        }
    }

    private fun observeNewUserAvatar() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 40434, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        this.profileViewModel.getNewUserAvatarLiveData().observe(this, androidx.lifecycle.Observer { newUserAvatarInfoVChatResponse -> handleNewUserAvatar(this, newUserAvatarInfoVChatResponse) })
    }

    private fun observeProfileRefresh() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 40435, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        this.profileViewModel.getUserProfileLiveData().observe(this, androidx.lifecycle.Observer { data -> handleProfileRefresh(this, data) })
    }

    private fun observeFeedUpdate() {
        if (PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 40436, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
            return
        }
        this.profileViewModel.getRemoveFollowLiveData().observe(this, androidx.lifecycle.Observer { aVChatResponse -> onFollowResult(aVChatResponse) })
    }

    /**
     * Success applies the new relation without a toast. A failure toasts the server message, or a
     * fixed failure text when there is none, including a null reply.
     */
    private fun onFollowResult(it: VchatResponse<FollowToggleResponse>?) {
        if (it != null && it.isOk && it.data != null) {
            applyRelation(it.data.relation, false)
        } else if (it != null && !TextUtils.isEmpty(it.em)) {
            ToastUtil.showShortToast(it.em)
        } else {
            ToastUtil.showShortToast("操作失败")
        }
    }

    /**
     * Success applies the returned relation, with null becoming "none", and flags the bean as
     * blacklisted. The next more-menu passes that flag to setBlacklisted. Failure clears the flag.
     */
    private fun onBlackListResult(it: VchatResponse<AddBlackListResponse>) {
        if (it.isOk) {
            if (it.data != null) {
                applyRelation(if (it.data.relation == null) "none" else it.data.relation, false)
            }
            ToastUtil.showShortToast("拉黑成功")
            profileViewModel.getOtherUserProfile()?.isMySelfBlackUser = true
        } else {
            ToastUtil.showShortToast("拉黑失败")
            profileViewModel.getOtherUserProfile()?.isMySelfBlackUser = false
        }
    }

    /**
     * Both branches do the same work, differing only in the isSelf flag passed to bindProfile. The
     * new list replaces soniclist.list only when soniclist exists, but the audio page is rebound
     * from the stored response either way.
     */
    private fun onVoiceListResult(it: VchatResponse<VoiceListResponse>?) {
        if (it == null) {
            return
        }
        val result = it.data as VoiceListResponse?
        if (result != null) {
            if (profileViewModel.isSelf()) {
                //修改 且刷新
                if (profileViewModel.getUserProfileResponse() != null) {
                    if (profileViewModel.getUserProfileResponse()!!.profile != null) {
                        if (profileViewModel.getUserProfileResponse()!!.profile.soniclist != null) {
                            profileViewModel.getUserProfileResponse()!!.profile.soniclist.list = result.lists
                        }
                    }
                    //bind
                    audioAdapter?.bindProfile(true, profileViewModel.getUserProfileResponse() as BaseProfileNoCompanionResponse?)
                }
            } else {
                //修改 且刷新
                if (profileViewModel.getUserProfileResponse() != null) {
                    if (profileViewModel.getUserProfileResponse()!!.profile != null) {
                        if (profileViewModel.getUserProfileResponse()!!.profile.soniclist != null) {
                            profileViewModel.getUserProfileResponse()!!.profile.soniclist.list = result.lists
                        }
                    }
                    //bind
                    audioAdapter?.bindProfile(false, profileViewModel.getUserProfileResponse() as BaseProfileNoCompanionResponse?)
                }
            }
        }
    }

    /**
     * Only the first label is shown. A failed reply or an empty list hides the banner.
     */
    private fun onLabelsResult(it: VchatResponse<UserInRoomInfoResponse>?) {
        if (it != null && it.isOk && it.data != null) {
            val labels = it.data.labels
            if (labels == null || labels.isEmpty()) {
                bindRoomBanner(null)
            } else {
                bindRoomBanner(labels[0])
            }
        } else {
            bindRoomBanner(null)
        }
    }

    /**
     * Only an ok reply updates coinView. A failed one leaves the old text, so bindWallet's empty
     * check stays true until a value arrives.
     */
    private fun onWalletResult(it: VchatResponse<WalletResponse>) {
        if (it.isOk) {
            coinView?.text = it.data?.coin_balance.toString()
        }
    }

    /**
     * true means removal succeeded, so the bean is no longer flagged as blacklisted.
     */
    private fun onUnblockResult(isSuccess: Boolean) {
        profileViewModel.getOtherUserProfile()?.isMySelfBlackUser = !isSuccess
        if (isSuccess) {
            ToastUtil.showShortToast("解除黑名单成功")
        } else {
            ToastUtil.showShortToast("解除黑名单失败")
        }
    }

        private fun observeRemoveResult() {
        profileViewModel.getFollowToggleLiveData().observe(this, Observer<VchatResponse<*>> { showRemoveResult(it) })
    }

        private fun observeBlackListResult() {
        profileViewModel.getAddBlackListLiveData().observe(this, Observer<VchatResponse<AddBlackListResponse>> { this.onBlackListResult(it) })
    }

        private fun observeVoiceList() {
        profileViewModel.getVoiceListLiveData().observe(this, Observer<VchatResponse<VoiceListResponse>> { it -> onVoiceListResult(it) })
    }

        private fun observeLabels() {
        profileViewModel.getUserInRoomLiveData().observe(this, Observer<VchatResponse<UserInRoomInfoResponse>> { it -> onLabelsResult(it) })
    }

        private fun observeWallet() {
        moreViewModel.walletLiveData.observe(this, Observer<VchatResponse<WalletResponse>> { it -> onWalletResult(it) })
    }

        private fun observeUnblockResult() {
        profileViewModel.getBlackListStatusLiveData().observe(this, Observer<Boolean> { this.onUnblockResult(it) })
    }

    override fun initParams() {
    }

}

