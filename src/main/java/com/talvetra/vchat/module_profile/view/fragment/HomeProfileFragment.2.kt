package com.talvetra.vchat.module_profile.view.fragment

import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.talvetra.vchat.app.common.DeviceInfo
import com.talvetra.vchat.app.common.api.response.UserProfileResponse
import com.talvetra.vchat.app.common.base.BaseMvvmFragment
import com.talvetra.vchat.bb.common.base.net.VchatResponse
import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse
import com.talvetra.vchat.bb.common.entity.VoiceIdentityMainTones
import com.talvetra.vchat.bb.common.entity.VoiceIdentitySonic
import com.talvetra.vchat.app.common.event.AttentionEvent
import com.talvetra.vchat.app.common.event.EventConfig
import com.talvetra.vchat.app.common.event.FeedEvent
import com.talvetra.vchat.app.common.event.InterestTagEvent
import com.talvetra.vchat.app.common.event.OtherUserProfileEvent
import com.talvetra.vchat.app.common.event.ProfileChangeEvent
import com.talvetra.vchat.app.common.event.ProfileEvent
import com.talvetra.vchat.app.common.event.RemarkNameEvent
import com.talvetra.vchat.app.common.event.StringEventBase
import com.talvetra.vchat.app.common.event.UserProfileResponseEvent
import com.talvetra.vchat.app.common.event.VoiceIdentityEvent
import com.talvetra.vchat.app.common.eventtransmit.ProfileEventSubscriber
import com.talvetra.vchat.bb.common.subscriber.AttentionSubscriber
import com.talvetra.vchat.bb.common.subscriber.CommentCountSubscriber
import com.talvetra.vchat.bb.common.subscriber.FollowEventListener
import com.talvetra.vchat.bb.common.subscriber.LoginSubscriber
import com.talvetra.vchat.feed.event.FeedCommentEvent
import com.talvetra.vchat.feed.event.FeedIdEvent
import com.talvetra.vchat.feed.event.FeedPositionTextEvent
import com.talvetra.vchat.feed.event.FeedTypeEvent
import com.talvetra.vchat.feed.subscriber.FeedCommentEventSubscriber
import com.talvetra.vchat.feed.subscriber.FeedEventSubscriber
import com.talvetra.vchat.feed.subscriber.FeedIdEventSubscriber
import com.talvetra.vchat.feed.subscriber.FeedPositionTextEventSubscriber
import com.talvetra.vchat.feed.subscriber.FeedTypeEventSubscriber
import com.talvetra.vchat.framework.util.GsonUtils
import com.talvetra.vchat.framework.util.TextFormatUtils
import com.talvetra.vchat.module_profile.base.ProfileChangeBase
import com.talvetra.vchat.module_profile.base.ProfileLoginBase
import com.talvetra.vchat.module_profile.base.ProfileRefreshBase
import com.talvetra.vchat.module_profile.base.ProfileTagListBase
import com.talvetra.vchat.module_profile.base.ProfileUpdateBase
import com.talvetra.vchat.module_profile.event.ProfileData
import com.talvetra.vchat.module_profile.event.ProfileDataBase
import com.talvetra.vchat.module_profile.event.ProfileLogin
import com.talvetra.vchat.module_profile.event.ProfileTagList
import com.talvetra.vchat.module_profile.view.dialog.ReportMoreDialog
import com.talvetra.vchat.module_profile.view.widget.HeightChangeLinearLayout
import com.talvetra.vchat.module_profile.viewmodel.EveryCoinTaskViewModel
import com.talvetra.vchat.module_profile.viewmodel.HomeProfileViewModel

class HomeProfileFragment : BaseMvvmFragment() {
    private var containerView: View? = null
    private var headerLayout: RelativeLayout? = null
    private var genderText: TextView? = null
    private var ageText: TextView? = null
    private var avatarFrame: FrameLayout? = null
    private var distanceText: TextView? = null
    private var priceView: TextView? = null
    private var chatButton: TextView? = null
    private var followButton: TextView? = null
    private var titleText: TextView? = null
    private var headerView: View? = null
    private var viewPager: ViewPager? = null
    private var heightChangeLayout: HeightChangeLinearLayout? = null
    private var iconView: ImageView? = null
    private var nicknameText2: TextView? = null
    private var ageText2: TextView? = null
    private var cityText: TextView? = null
    private var ageText3: TextView? = null
    private var signView: TextView? = null
    private var coinText: TextView? = null
    private var arrowView: ImageView? = null
    /**
     * The dialog is built on first use, which needs activityContext to be available by then.
     */
    private val reportDialog: ReportMoreDialog by lazy {
        ReportMoreDialog(activityContext)
    }
    /**
     * Both view models are scoped to this fragment through ViewModelProviders.of(this) and are
     * created on first access.
     */
    private val viewModel: HomeProfileViewModel by lazy {
        ViewModelProviders.of(this).get(HomeProfileViewModel::class.java)
    }

    private val walletViewModel: EveryCoinTaskViewModel by lazy {
        ViewModelProviders.of(this).get(EveryCoinTaskViewModel::class.java)
    }

    private val profileSubscriber: FollowEventListener = object : FollowEventListener() {
        override fun onEventMainThread(event: OtherUserProfileEvent) {
            val bean = event.profileBean
            // Events without a user id are ignored, so they cannot match this profile or redraw
            // the header.
            if (TextUtils.isEmpty(bean.userid))
                return
            // An empty relation becomes "none" so that it compares equal to a missing relation on
            // the loaded profile and does not count as a change.
            if (TextUtils.isEmpty(bean.relation)) {
                bean.relation = "none"
            }
            // The loaded profile gets the same "none" default, so the comparison below only sees
            // real relation changes.
            if (viewModel.getProfile() != null && viewModel.getProfile()!!.relation == null) {
                viewModel.getProfile()!!.relation = "none"
            }
            // The relation is updated only for the user shown here and only when it differs, so
            // openEditFromBridge runs once per real change.
            if (viewModel.getProfile() != null && viewModel.getProfile()!!.userid == bean.userid && viewModel.getProfile()!!.relation != bean.relation) {
                viewModel.getProfile()!!.relation = bean.relation
                openEditFromBridge()
            }
            // The header is redrawn for every event that has a user id, even if it concerns a
            // different user.
            refreshHeader()
        }
    }

    private val feedChangeSubscriber = object : ProfileEventSubscriber() {
        override fun onEventMainThread(event: ProfileEvent?) {
            if (event == null)
                return
            // Only events for the user shown here change the cached profile. The title bar is
            // redrawn after the name changes, and the tag layout after the avatar, frame and
            // decorators change.
            if (null != event.profile
                && TextUtils.equals(event.profile?.userid, viewModel.getUserId())
            ) {
                viewModel.getProfile()?.name = event.profile!!.name
                refreshTitleBar()
                viewModel.getProfile()?.avatar = event.profile!!.avatar
                viewModel.getProfile()?.avatarframeid = event.profile!!.avatarframeid
                viewModel.getProfile()?.decorators = event.profile!!.decorators
                refreshTagLayout()
            }
        }
    }

    private val avatarSubscriber = ProfileChangeSubscriber()

    private val companionSubscriber: ProfileUpdateBase = object : ProfileUpdateBase() {
        override fun onEventMainThread(event: EventConfig) {
            refreshProfileInfo()
        }
    }

    private val attentionSubscriber: AttentionSubscriber = object : AttentionSubscriber() {
        override fun onEventMainThread(event: AttentionEvent) {
            refreshBottomBar()
        }

    }

    private var guideRun = Runnable { showGuidePopup() }

    private val hideGuideRun = Runnable { dismissGuideFromTab() }

    private val dataSource: ProfileDataBase = object : ProfileDataBase() {
        override fun onEventMainThread(event: ProfileData) {
            if (TextUtils.isEmpty(event.name))
                return
            // An empty name is ignored, so the current text is never cleared by this event.
            editText?.text = event.name
        }
    }

    private val blockSubscriber: LoginSubscriber = object : LoginSubscriber() {
        override fun onEventMainThread(event: VoiceIdentityEvent) {
            val sonic: VoiceIdentitySonic? = event.identity
            // A voice identity without a named main tone does not trigger a refresh.
            if (sonic?.main_tones != null) {
                val main_tones: VoiceIdentityMainTones = sonic.main_tones!!
                if (!TextUtils.isEmpty(main_tones.name)) {
                    refreshProfileInfo()
                }
            }
        }
    }

    private val feedRepository: FeedEventSubscriber = object : FeedEventSubscriber() {
        override fun onEventMainThread(event: FeedEvent) {
            if (viewModel.isSelf()) {
                refreshMoreBar()
            }
        }
    }

    private val commentSubscriber: FeedIdEventSubscriber = object : FeedIdEventSubscriber() {
        override fun onEventMainThread(event: FeedIdEvent) {
            val feedId = event.getFeedId()
            // Feed updates are dropped while firstAnimator is null or the feed id is empty.
            if (!TextUtils.isEmpty(feedId) && firstAnimator != null) {
                firstAnimator!!.removeFeed(feedId, viewModel.isSelf())
            }
        }
    }

    private val feedCountSubscriber: FeedCommentEventSubscriber = object : FeedCommentEventSubscriber() {
        override fun onEventMainThread(event: FeedCommentEvent) {
            val feedId = event.getFeedId()
            // A missing count or index is treated as 0.
            val count: Int = event.getCount() ?: 0
            if (!TextUtils.isEmpty(feedId) && firstAnimator != null) {
                firstAnimator!!.updateFeedCount(feedId, count, event.getIndex() ?: 0)
            }
        }
    }

    private val deleteSubscriber: FeedPositionTextEventSubscriber = object : FeedPositionTextEventSubscriber() {
        override fun onEventMainThread(event: FeedPositionTextEvent) {
            val type = event.getText()
            // A missing position falls back to 0.
            val position = event.getPosition() ?: 0
            if (!TextUtils.isEmpty(type) && firstAnimator != null) {
                firstAnimator!!.updateFeedStatus(type, position)
            }
        }
    }

    private val commentRepository: FeedTypeEventSubscriber = object : FeedTypeEventSubscriber() {
        override fun onEventMainThread(event: FeedTypeEvent) {
            // The update needs both a non-empty tag and a type id.
            if (!TextUtils.isEmpty(event.getTag()) && event.getTypeId() != null && firstAnimator != null) {
                firstAnimator!!.updateFeedType(event)
            }
        }
    }

    private val blockSubscriber2: ProfileChangeBase = object : ProfileChangeBase() {
        override fun onEventMainThread(event: ProfileChangeEvent) {
            if (!viewModel.isSelf())
                return
            refreshProfileInfo()
        }
    }

    private var followSubscriber: CommentCountSubscriber = object : CommentCountSubscriber() {
        override fun onEventMainThread(event: RemarkNameEvent) {
            super.onEventMainThread(event)
            // A remark name applies only when viewing another user. event.first must be that
            // user's id, and event.second becomes ps_name.
            if (!viewModel.isSelf() && !TextFormatUtils.isBlank(event.first) && TextUtils.equals(
                    viewModel.getUserId(),
                    event.first
                ) && viewModel.getProfile() != null
            ) {
                viewModel.getProfile()!!.ps_name = event.second
                refreshTitleBar()
            }
        }
    }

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
            fragment.profileViewModel.loadUserProfile(
                fragment.viewModel.getCurrentUserId(),
                fragment.viewModel.getPageScene(),
                fragment.viewModel.getSource(),
                0
            )
        }
    }

    private val interestSubscriber: ProfileTagListBase = object : ProfileTagListBase() {
        override fun onEventMainThread(event: ProfileTagList) {
            if (!viewModel.isSelf())
                return
            refreshProfileInfo()
        }
    }

    private val mOnInterestLayoutListener by lazy {
        OnInterestLayoutListener(this)
    }

    private val giftSubscriber: ProfileRefreshBase = object : ProfileRefreshBase() {
        override fun onEventMainThread(event: UserProfileResponseEvent) {
            // Only the user's own loaded profile reacts, and only to a response for the current
            // user id.
            if (viewModel.getProfile() != null && viewModel.isSelf() && viewModel.getCurrentUserId() == event.getUserId()) {
                if (event.getResponse()?.profile != null) {
                    // A pushed response that carries a profile is wrapped as a successful result
                    // (ec = 0) and fed to the same live data a network load uses. Observers treat
                    // it like a fresh load, with no request sent.
                    var response = VchatResponse<UserProfileResponse>()
                    response.data = event.getResponse()
                    response.ec = 0
                    profileViewModel.getUserProfileLiveData().value = response
                } else {
                    // Without a profile in the event, the page refreshes itself instead.
                    refreshProfileInfo()
                }
            }
        }
    }

    private val eventBus: StringEventBase = object : StringEventBase() {
        override fun onEventMainThread(event: InterestTagEvent) {
            super.onEventMainThread(event)
            if (!viewModel.isSelf()) {
                return
            }
            if (TextUtils.isEmpty(event.value))
                return
            // The event value is JSON for the interest-tag edit. Empty values return early above.
            val remoteInterestTag = GsonUtils.fromJson<BaseProfileNoCompanionResponse.EditInterestTagInfo>(
                event.value,
                BaseProfileNoCompanionResponse.EditInterestTagInfo::class.java
            )
            // Self tags are copied from self, while "like" takes the remote list. If no response
            // is loaded yet, both assignments are skipped, but refreshInterest still runs.
            viewModel.getUserProfileResponse()?.interestTag?.self = remoteInterestTag.self
            viewModel.getUserProfileResponse()?.interestTag?.like = remoteInterestTag.remote
            refreshInterest()
        }

    }

    companion object

    inner class ProfileChangeSubscriber : ProfileChangeBase() {
        override fun onEventMainThread(event: ProfileChangeEvent) {
            // This can fire after the fragment has left its activity, and then no refresh is done.
            if (activity == null) {
                return
            }
            if (!viewModel.isSelf())
                return
            refreshProfileInfo()
        }
    }

}
