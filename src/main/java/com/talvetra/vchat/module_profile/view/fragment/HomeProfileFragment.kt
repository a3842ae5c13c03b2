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
import com.talvetra.vchat.bb.common.subscriber.CommonEventSubscriber
import com.talvetra.vchat.bb.common.subscriber.FollowEventListener
import com.talvetra.vchat.bb.common.subscriber.LoginSubscriber
import com.talvetra.vchat.bb.common.widget.PortraitView
import com.talvetra.vchat.feed.subscriber.FeedAddSubscriber
import com.talvetra.vchat.feed.subscriber.FeedCommentAddSubscriber
import com.talvetra.vchat.feed.subscriber.FeedCommentSubscriber
import com.talvetra.vchat.feed.subscriber.FeedCountSubscriber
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

class HomeProfileFragment : BaseMvvmFragment() {
    companion object

    private lateinit var titleText: TextView
    private lateinit var headerView: View
    private lateinit var footerView: View
    private lateinit var viewPager: ViewPager
    private lateinit var frameContainer: FrameLayout
    private lateinit var heightChangeLayout: HeightChangeLinearLayout
    private lateinit var tabLayout: SmartTabLayout
    private lateinit var backView: ImageView
    private lateinit var avatarImage: ImageView
    private lateinit var portraitView: PortraitView
    private lateinit var nameText: TextView
    private lateinit var ageText: TextView
    private lateinit var cityText: TextView
    private lateinit var signView: TextView
    private lateinit var actionText: TextView
    private lateinit var distanceText: TextView
    private lateinit var followText: TextView
    private lateinit var fansCountView: TextView
    private lateinit var followMeCountDescView: TextView
    private lateinit var moreImage: ImageView
    private lateinit var contentView: View
    private lateinit var headerLayout: RelativeLayout
    private lateinit var nicknameText: TextView
    private lateinit var genderText: TextView
    private lateinit var avatarFrame: FrameLayout
    private lateinit var companionCountView: TextView
    private lateinit var companionCountDescView: TextView
    private lateinit var charmIcon: AutoWidthImageView
    private lateinit var coverImage: AutoWidthImageView
    private lateinit var chatButton: TextView
    private lateinit var followButton: TextView
    private lateinit var emptyViewStub: ViewStub
    private lateinit var badgeStub: ViewStub
    private lateinit var emptyContainer: FrameLayout
    private lateinit var interestTagStub: ViewStub
    private lateinit var bottomStub: ViewStub
    private lateinit var emptyTextView: TextView
    private lateinit var badgeImage: AppCompatImageView
    private lateinit var svgaView: MomoSVGAImageView
    /**
     * Built on first access with the fragment as ViewModelStoreOwner, so the ProfileVM lives as
     * long as this fragment, not its activity. The first access must come after the fragment is
     * attached, or ViewModelProvider throws.
     */
    private val viewModelLazy: Lazy<ProfileVM> = lazy { ViewModelProvider(this).get(ProfileVM::class.java) }
    private lateinit var divider: View
    private lateinit var interestLayout: MaxHeightFlexboxLayout
    private lateinit var bottomTagsLayout: MaxHeightFlexboxLayout
    private lateinit var interestExpandView: TextView
    private lateinit var addInterestTagView: TextView
    private lateinit var hobbyView: TextView
    private lateinit var bottomBarView: View
    private lateinit var bottomBarShadow: View
    private lateinit var coinLayout: View
    private lateinit var contactLayout: View
    private lateinit var coinIcon: ImageView
    private lateinit var priceView: TextView
    private lateinit var coinText: TextView
    private lateinit var followHintView: TextView
    private lateinit var coinView: TextView
    private lateinit var contactView: TextView
    private lateinit var blockText: TextView
    private lateinit var tipText: TextView
    private lateinit var countText: TextView
    private lateinit var statusText: TextView
    private lateinit var pagerAdapter: ProfilePagerAdapter
    private lateinit var guidePopup: GuidePopupWindow
    /**
     * Same scoping as viewModelLazy. Each lazy makes its own instance, so a FeedChallengeVM from
     * this fragment is not shared with other fragments.
     */
    private val feedViewModel: Lazy<FeedChallengeVM> = lazy { ViewModelProvider(this).get(FeedChallengeVM::class.java) }
    private val walletViewModel: Lazy<WalletChooseVM> = lazy { ViewModelProvider(this).get(WalletChooseVM::class.java) }
    private lateinit var dialogHelper: ProfileFeedController
    private lateinit var audioAdapter: ProfileFeedView
    private lateinit var avatarDialog: NewUserAvatarDialogFragment

    private val followEventListener = FollowEventListener(this)

    /**
     * This listener is added to the view tree only through globalLayoutListenerLazy.
     */
    private val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
        }
    }

    private val pageChangeListener = object : ViewPager.SimpleOnPageChangeListener() {
    }

    private val profileChangeSubscriber = ProfileChangeBase(this)
    private val commentCountSubscriber = CommentCountSubscriber(this)

    /**
     * Runs only once headerLayout has been bound, since reading a lateinit field before then
     * throws. Each run builds a new GuidePopupWindow and replaces guidePopup, so hideGuideRunnable
     * only reaches the most recent popup. The popup is anchored to nicknameText, so that field
     * must be bound by the time headerLayout is.
     */
    private var guideRunnable: Runnable = Runnable {
        if (::headerLayout.isInitialized) {
            guidePopup = GuidePopupWindow(headerLayout.context, "编辑信息", GuidePopupWindow.TYPE_TOP)
            guidePopup.showListPopupWindow(nicknameText)
            // The auto-hide is scheduled only while the fragment still has a view. If view is null
            // here, the popup stays up and no hide is queued.
            view?.postDelayed(hideGuideRunnable, 4000)
        }
    }

    /**
     * The isInitialized guard makes a run before any popup was created do nothing.
     * ProfileGuideUtil.addCount() is reached only when a popup existed to dismiss, once per run.
     */
    private val hideGuideRunnable = Runnable {
        if (::guidePopup.isInitialized) {
            guidePopup.popupWindow.dismiss()
            ProfileGuideUtil.addCount()
        }
    }

    private val dataSource = ProfileDataBase(this)
    private val commonEventSubscriber = CommonEventSubscriber(this)
    private val feedAddSubscriber = FeedAddSubscriber(this)
    private val feedCommentAddSubscriber = FeedCommentAddSubscriber(this)
    private val feedCountSubscriber = FeedCountSubscriber(this)
    private val feedPositionTextSubscriber = FeedPositionTextEventSubscriber(this)
    private val feedCommentSubscriber = FeedCommentSubscriber(this)
    private val profileUpdateSubscriber = ProfileUpdateBase(this)
    /**
     * Unlike the other subscribers, this one starts as null and is assigned later, so callers must
     * handle the null case.
     */
    private var loginSubscriber: LoginSubscriber? = null
    private val profileRefreshSubscriber = ProfileRefreshBase(this)
    private val profileLoginSubscriber = ProfileLoginBase(this)
    private val profileTagListSubscriber = ProfileTagListBase(this)
    private val stringEvent = StringEventBase(this)

    // Registers globalLayoutListener on the fragment view's tree observer the first time it is read.
    private val globalLayoutListenerLazy = lazy {
        // Kotlin's lazy keeps its first result and never re-runs the block. If this is first read
        // while view is null, the listener is never added, even after a view exists. Read it only
        // after onCreateView has returned a view.
        view?.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
    }

}
