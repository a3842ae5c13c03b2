package com.talvetra.vchat.module_profile.view.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.talvetra.vchat.app.common.api.response.UserProfileResponse
import com.talvetra.vchat.app.common.base.BaseMvvmFragment
import com.talvetra.vchat.app.common.event.EventConfig
import com.talvetra.vchat.app.common.event.StringEventBase
import com.talvetra.vchat.bb.common.subscriber.CommentCountSubscriber
import com.talvetra.vchat.bb.common.subscriber.EventSubscriber9
import com.talvetra.vchat.bb.common.subscriber.FollowEventListener
import com.talvetra.vchat.bb.common.subscriber.LoginSubscriber
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.feed.subscriber.FeedEventASubscriber
import com.talvetra.vchat.feed.subscriber.FeedEventBSubscriber
import com.talvetra.vchat.feed.subscriber.FeedEventISubscriber
import com.talvetra.vchat.feed.subscriber.FeedEventJSubscriber
import com.talvetra.vchat.feed.subscriber.FeedPositionTextEventSubscriber
import com.talvetra.vchat.framework.util.ToastUtil
import com.talvetra.vchat.module_profile.R
import com.talvetra.vchat.module_profile.base.ProfileChangeBase
import com.talvetra.vchat.module_profile.base.ProfileLoginBase
import com.talvetra.vchat.module_profile.base.ProfileRefreshBase
import com.talvetra.vchat.module_profile.base.ProfileTagListBase
import com.talvetra.vchat.module_profile.base.ProfileUpdateBase
import com.talvetra.vchat.module_profile.event.ProfileDataBase
import com.talvetra.vchat.module_profile.view.activity.OtherProfileFeedActivity
import com.talvetra.vchat.module_profile.view.adapter.ProfilePagerAdapter
import com.talvetra.vchat.module_profile.view.feed.ProfileFeedController
import com.talvetra.vchat.module_profile.view.feed.ProfileFeedView
import com.talvetra.vchat.module_profile.view.widget.AutoWidthImageView
import com.talvetra.vchat.module_profile.view.widget.HeightChangeLinearLayout
import com.talvetra.vchat.module_profile.view.widget.MaxHeightFlexboxLayout
import com.talvetra.vchat.module_profile.view.window.GuidePopupWindow
import com.talvetra.vchat.module_profile.viewmodel.HomeProfileViewModel
import com.talvetra.vchat.util.DoubleClickInterceptor
import com.ogaclejapan.smarttablayout.SmartTabLayout

/**
 * Profile page showing a user's header information, tags and content tabs.
 */
class HomeProfileFragment : BaseMvvmFragment() {

    private lateinit var editSubscriber: ProfileLoginBase
    private lateinit var attentionSubscriber: EventSubscriber9
    private lateinit var interestSubscriber: ProfileTagListBase
    private lateinit var eventBus: StringEventBase

    private lateinit var viewModelLazy: Lazy<HomeProfileViewModel>
    private lateinit var walletViewModel: Lazy<*>
    private lateinit var extraViewModelLazy: Lazy<*>
    private var dialogHelper: ProfileFeedController? = null
    private var audioAdapter: ProfileFeedView? = null
    private var pagerAdapter: ProfilePagerAdapter? = null
    private var guidePopup: GuidePopupWindow? = null

    override fun findViews(view: View?) {
        // With a null view every field stays null and no click listener is attached. The listeners
        // below look their views up by id again instead of using the fields.
        super.findViews(view)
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
            // Only the remarks button drops rapid repeat taps. Taps on the setting, avatar and
            // edit views each fire every time.
            if (!DoubleClickInterceptor.isNoDoubleClick(it)) return@setOnClickListener
            openRemarkChange()
        }
        view?.findViewById<View>(R.id.profile_setting)?.setOnClickListener {
            openSettings()
        }
        view?.findViewById<View>(R.id.user_profile_avatar_iv)?.setOnClickListener {
            updateAvatarDialog()
        }
        view?.findViewById<View>(R.id.user_profile_edit)?.setOnClickListener {
            openProfileEdit()
        }
    }

    override fun getLayoutId(): Int = R.layout.profile_framgment_user_profile

    /**
     * Every lateinit subscriber used here must be assigned before this runs. Reading an unassigned
     * one throws UninitializedPropertyAccessException, and the four self-only ones are read only
     * when isSelf() is true.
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
        if (getProfileViewModel().isSelf()) {
            dataSource.register()
            companionSubscriber.register()
            giftSubscriber.register()
            eventBus.register()
        }
    }

    override fun initView() {
        // Without an attached activity, the whole setup is skipped, so no views are bound and no
        // observers are attached.
        if (activity == null) return

        // Views and buttons are bound first, initDataObservers then starts the profile requests,
        // and the observers in initSubModules are attached last.
        setupSvgaAndHeader()
        bindBackButton()
        bindActionButtons2()
        setupPagerAndTabs()
        bindProfileInfo()
        trackCurrentTab()
        initDataObservers()
        initSubModules()
    }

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

    private fun initDataObservers() {
        requestProfileIfNeeded()
        refreshTabs()
        loadProfileData()
    }

    private fun requestFollowStatus() {
        getProfileViewModel().fetchSonicList(
            if (getProfileViewModel().isSelf()) getProfileViewModel().getCurrentUserId() else getProfileViewModel().getUserId()
        )
    }

    private fun loadUserRoomInfo() {
        // Room info is requested only for the logged-in user's own profile and only while an
        // activity is attached.
        if (activity != null && getProfileViewModel().isSelf()) {
            getMoreViewModel().loadUserInfo(getProfileViewModel().getCurrentUserId(), getProfileViewModel().getPageScene(), getProfileViewModel().getSource(), 0)
        }
    }

    private fun bindBackground() {
        if (backgroundImage == null) return
        val userProfileResponse = getProfileViewModel().getUserProfileResponse()
        // Without a response or a background object nothing is loaded, so the view keeps whatever
        // image it already shows.
        if (userProfileResponse == null || userProfileResponse.background == null) return

        // Light grey is shown while the image loads and darker grey if it fails. The crossfade
        // softens the switch from placeholder to image.
        val defaultBackground: Drawable = ColorDrawable(Color.parseColor("#fafafa"))
        val placeholderBackground: Drawable = ColorDrawable(Color.parseColor("#cccccc"))
        Glide.with(backgroundImage!!).load(getProfileViewModel().getUserProfileResponse()!!.background.img).apply(
            RequestOptions().placeholder(defaultBackground).error(placeholderBackground)
        ).transition(DrawableTransitionOptions.withCrossFade()).into(backgroundImage!!)
    }

    private fun handleProfileResponse(response: UserProfileResponse?) {
        response?.profile?.let { profile ->
            handleSpamBan(profile.is_spam == 1)
            // Official accounts skip the extra user-info request. A null response or profile does
            // nothing at all.
            if (!profile.isOffical) {
                getProfileViewModel().fetchUserInfo(profile.userid, getProfileViewModel().getSource())
            }
        }
    }

    // Leaves another user's profile page when that user has been banned
    private fun handleSpamBan(isBanned: Boolean) {
        // The page only closes when it is hosted by OtherProfileFeedActivity. In any other host
        // the ban flag is ignored and the page stays open.
        if (isBanned && getActivity() is OtherProfileFeedActivity) {
            ToastUtil.showLongToast("该用户涉嫌违规，已被封禁")
            activity?.finish()
        }
    }

    private fun bindProfileInfo() {
        // Until a profile exists, the header content keeps its initial visibility and none of the
        // bind steps below run.
        if (getProfileViewModel().getProfile() == null) return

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

        // The adapter receives data only when both it and the full profile response exist.
        audioAdapter?.let { adapter ->
            getProfileViewModel().getUserProfileResponse()?.let {
                adapter.bindProfile(getProfileViewModel().isSelf(), it)
            }
        }

        // Only a case-insensitive "M" counts as male here, so a null or any other sex value is
        // passed on as not male. bindSexAndAge tests for "F" instead, so a value that is neither
        // letter gets the male badge there but is passed as not male here.
        val isMale = ("M".equals(getProfileViewModel().getUserProfileResponse()?.profile?.sex, ignoreCase = true))
        // The user-info binding runs for every profile, but the full profile is handed over only
        // on the user's own page.
        dialogHelper?.bindUserInfo(getProfileViewModel().isSelf(), isMale)
        dialogHelper?.updateSelfState(getProfileViewModel().isSelf())
        if (getProfileViewModel().isSelf()) {
            dialogHelper?.bindProfile(getProfileViewModel().getProfile())
        }
    }

    private fun bindFollowCounts() {
        if (getProfileViewModel().isSelf()) {
            // While the own-profile response is not loaded, this returns before touching content
            // visibility, so dialogHelper keeps whatever visibility it had.
            if (getProfileViewModel().getUserProfileResponse() == null) return
            getProfileViewModel().getUserProfileResponse()?.profile?.let { profile ->
                EventConfig.setFirstText(profile.follow_count)
                EventConfig.setSecondText(profile.follower_count)
            }
            dialogHelper?.setContentVisibility(View.VISIBLE)
        } else {
            // Another user's profile always hides this content.
            dialogHelper?.setContentVisibility(View.GONE)
        }
    }

    private fun bindSexAndAge() {
        priceView?.visibility = View.VISIBLE
        // Anything other than a case-insensitive "F", including a null profile or null sex, falls
        // through to the male badge and background.
        if ("F".equals(getProfileViewModel().getProfile()?.sex, ignoreCase = true)) {
            priceView?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bbc_room_member_card_female, 0, 0, 0)
            priceView?.setBackgroundResource(R.drawable.bbc_room_member_card_female_tag_bg)
        } else {
            priceView?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bbc_room_member_card_male, 0, 0, 0)
            priceView?.setBackgroundResource(R.drawable.bbc_room_member_card_male_tag_bg)
        }
        priceView?.text = "${getProfileViewModel().getProfile()?.age}"
    }

    companion object

    private lateinit var profileSubscriber: FollowEventListener
    private lateinit var feedRepository: FeedEventISubscriber
    private lateinit var commentSubscriber: FeedEventBSubscriber
    private lateinit var feedCountSubscriber: FeedEventJSubscriber
    private lateinit var deleteSubscriber: FeedPositionTextEventSubscriber
    private lateinit var commentRepository: FeedEventASubscriber
    private lateinit var blockSubscriber2: ProfileChangeBase
    private lateinit var followSubscriber: CommentCountSubscriber
    private lateinit var blockSubscriber: LoginSubscriber
    private lateinit var feedChangeSubscriber: FeedChangeSubscriber
    private lateinit var avatarSubscriber: ProfileChangeSubscriber
    private lateinit var dataSource: ProfileDataBase
    private lateinit var companionSubscriber: ProfileUpdateBase
    private lateinit var giftSubscriber: ProfileRefreshBase

    private var titleNameView: TextView? = null
    private var titleBlankView: View? = null
    private var titleRootLayout: View? = null
    private var viewPager: ViewPager? = null
    private var pagerContainer: FrameLayout? = null
    private var heightChangeLayout: HeightChangeLinearLayout? = null
    private var tabLayout: SmartTabLayout? = null
    private var backButton: ImageView? = null
    private var backgroundImage: ImageView? = null
    private var portraitView: PortraitView? = null
    private var avatarMaskView: TextView? = null
    private var userNameView: TextView? = null
    private var changeRemarksView: TextView? = null
    private var userNameMeasureView: TextView? = null
    private var signView: TextView? = null
    private var editView: TextView? = null
    private var settingView: TextView? = null
    private var coinView: TextView? = null
    private var followView: TextView? = null
    private var moreButton: ImageView? = null
    private var titleBottomLine: View? = null
    private var roomInfoLayout: RelativeLayout? = null
    private var roomCardTitleView: TextView? = null
    private var roomCardDescView: TextView? = null
    private var scoreLayout: FrameLayout? = null
    private var scoreView: TextView? = null
    private var priceView: TextView? = null
    private var wealthIcon: AutoWidthImageView? = null
    private var charmIcon: AutoWidthImageView? = null
    private var chatButton: TextView? = null
    private var followButton: TextView? = null
    private var interestTagStub: ViewStub? = null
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
    private var addInterestTagView: TextView? = null
    private var interestCardView: View? = null
    private var companionCardView: View? = null
    private var followGuideView: View? = null
    private var companionIcon: ImageView? = null
    private var companionCountView: TextView? = null
    private var companionCountDescView: TextView? = null
    private var fansCountView: TextView? = null
    private var fansCountDescView: TextView? = null
    private var followCountView: TextView? = null
    private var followCountDescView: TextView? = null
    private var followHintView: TextView? = null
    private var giftCountView: TextView? = null
    private var giftDescView: TextView? = null
}
